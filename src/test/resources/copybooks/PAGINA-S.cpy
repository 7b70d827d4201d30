       01  PAG-SAIDA.
           05  PS-RETORNO        PIC X(2).
           05  PS-RESTART        PIC 9(3).
           05  PS-TOT-PAGINAS    PIC 9(2).
           05  PS-QTD            PIC 9(2).
           05  PS-LINHA OCCURS 2 TIMES.
               10  PS-CHAVE      PIC X(4).
