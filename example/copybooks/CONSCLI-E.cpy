      * CONSCLI - CONSULTA DE CLIENTE - AREA DE ENTRADA
       01  CONSCLI-ENTRADA.
           05  E-CABECALHO          PIC X(4).
           05  E-RETORNO            PIC X(2).
           05  E-MENSAGEM           PIC X(20).
           05  E-COD-CLIENTE        PIC 9(6).
           05  E-NOME               PIC X(20).
           05  E-SALDO              PIC S9(7)V99 COMP-3.
           05  E-QTD-CONTAS         PIC 9(2).
           05  E-CONTA OCCURS 3 TIMES.
               10  E-NUM-CONTA      PIC X(8).
