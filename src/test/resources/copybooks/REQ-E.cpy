       01  REQ-AREA.
           05  REQ-CODIGO        PIC 9(5).
           05  REQ-ITEM OCCURS 2 TIMES.
               10  IT-COD        PIC X(3).
               10  IT-QTD        PIC 9(2).
           05  REQ-FIM           PIC X(4).
