      * CONSCLI - CONSULTA DE CLIENTE - AREA DE SAIDA
       01  CONSCLI-SAIDA.
           05  S-CABECALHO          PIC X(4).
           05  S-RETORNO            PIC X(2).
           05  S-MENSAGEM           PIC X(20).
           05  S-COD-CLIENTE        PIC 9(6).
           05  S-NOME               PIC X(20).
           05  S-SALDO              PIC S9(7)V99 COMP-3.
           05  S-QTD-CONTAS         PIC 9(2).
           05  S-CONTA OCCURS 1 TO 3 TIMES DEPENDING ON S-QTD-CONTAS.
               10  S-NUM-CONTA      PIC X(8).
