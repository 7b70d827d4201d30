/*
 * Stand-in: substitui a conexao do cliente do CICS Transaction Gateway, que nao e
 * servido por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 * Nao abre conexao nem executa programa: o flow responde ECI_NO_ERROR e deixa a
 * commarea como foi enviada, como um programa CICS que a devolve sem alterar.
 */
package com.ibm.ctg.client;

import java.io.IOException;

public class JavaGateway {

    public JavaGateway(String url, int porta) throws IOException {
    }

    public int flow(ECIRequest pedido) throws IOException {
        return ECIRequest.ECI_NO_ERROR;
    }

    public void close() throws IOException {
    }
}
