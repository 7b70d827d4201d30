       01  VAL-ENTRADA.
           05  VE-TEXTO          PIC X(5).
           05  VE-NUMERO         PIC 9(5).
           05  VE-PACOTE         PIC S9(5)V99 COMP-3.
           05  VE-BINARIO        PIC S9(4) COMP.
           05  VE-COMP4          PIC S9(4) COMP-4.
