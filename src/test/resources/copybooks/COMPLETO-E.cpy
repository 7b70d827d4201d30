      * COPYBOOK DE TESTE - ENTRADA
       01  TST-ENTRADA.
           05  TE-CODIGO            PIC 9(5).
           05  TE-SITUACAO          PIC X(1).
               88  TE-ATIVO         VALUE 'A'.
           05  TE-DATA              PIC X(8).
           05  TE-DATA-R REDEFINES TE-DATA PIC 9(8).
           05  TE-VALOR             PIC S9(5)V99 COMP-3.
           05  TE-LOTE OCCURS 2 TIMES PIC S9(4) COMP.
           05  TE-TAXA              PIC 9V99 VALUE 1.50.
           05  TE-GRUPO             PIC X(4).
           05  TE-GRUPO-A REDEFINES TE-GRUPO.
               10  TE-GA-1          PIC X(2).
               10  TE-GA-2          PIC X(2).
           05  TE-GRUPO-B REDEFINES TE-GRUPO.
               10  TE-GB-1          PIC 9(4).
           05  TE-TAXA-R REDEFINES TE-TAXA PIC X(3).
       EJECT.
