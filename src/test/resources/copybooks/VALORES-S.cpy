       01  VAL-SAIDA.
           05  VS-ZONADO         PIC S9(3)V99.
           05  VS-SINAL          PIC 9(3)-.
           05  VS-BIN-NEG        PIC S9(4) COMP.
           05  VS-BIN-POS        PIC S9(4) COMP.
           05  VS-BIN-LONGO      PIC 9(9) BINARY.
           05  VS-COMP4          PIC S9(4) COMP-4.
           05  VS-QTD            PIC 9(2).
           05  VS-ITEM OCCURS 1 TO 5 TIMES DEPENDING ON VS-QTD.
               10  VS-ITEM-COD   PIC X(3).
