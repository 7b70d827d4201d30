      * COPYBOOK DE TESTE - SAIDA
       01  TST-SAIDA.
           05  TS-RETORNO           PIC S9(4) COMP.
           05  TS-TAXA              PIC S9(3)V99.
           05  TS-QTD               PIC 9(2).
           05  TS-ITEM OCCURS 3 TIMES.
               10  TS-ITEM-COD      PIC X(4).
           05  TS-LINHA OCCURS 1 TO 5 TIMES DEPENDING ON TS-QTD.
               10  TS-LINHA-VAL     PIC 9(3).
