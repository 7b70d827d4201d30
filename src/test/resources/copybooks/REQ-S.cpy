       01  RESP-AREA.
           05  RESP-RC           PIC X(2).
           05  RESP-MSG          PIC X(8).
