       01  DEP-SAIDA.
           05  DS-RETORNO        PIC X(2).
