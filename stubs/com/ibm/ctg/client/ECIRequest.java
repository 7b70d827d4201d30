/*
 * Stand-in: substitui o pedido ECI do cliente do CICS Transaction Gateway, que nao
 * e servido por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 */
package com.ibm.ctg.client;

/**
 * Pedido ECI: leva a commarea ao programa CICS e traz a resposta no mesmo campo.
 */
public class ECIRequest {

    /**
     * Codigo de retorno de uma chamada sem erro.
     */
    public static final int ECI_NO_ERROR = 0;

    /**
     * Commarea enviada e, depois do flow, a devolvida pelo programa.
     */
    public byte[] Commarea;

    /**
     * Codigo de abend do programa, quando houver.
     */
    public String Abend_Code;

    public ECIRequest(String servidor, String usuario, String senha, String programa,
            byte[] commarea, int modoExtendido, int tokenLuw) {
        this.Commarea = commarea;
    }
}
