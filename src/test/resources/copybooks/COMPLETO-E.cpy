      * COPYBOOK DE TESTE - ENTRADA
       01  TST-ENTRADA.
           05  TE-CODIGO            PIC 9(5).
           05  TE-SITUACAO          PIC X(1).
               88  TE-ATIVO         VALUE 'A'.
           05  TE-DATA              PIC X(8).
           05  TE-DATA-R REDEFINES TE-DATA PIC 9(8).
           05  TE-VALOR             PIC S9(5)V99 COMP-3.
