       01  DEP-ENTRADA.
           05  DE-QTD            PIC 9(1).
           05  DE-ITEM OCCURS 1 TO 3 TIMES DEPENDING ON DE-QTD.
               10  DE-COD        PIC X(2).
