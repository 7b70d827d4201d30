       01  PAG-ENTRADA.
           05  PE-RESTART        PIC 9(3).
           05  PE-PAGINA         PIC 9(2).
           05  PE-CHAVE          PIC X(4).
