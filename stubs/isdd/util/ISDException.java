/*
 * Stand-in: substitui a excecao da API de acesso do ISD, que nao e servida por
 * nenhum repositorio. Em uso, a biblioteca do fornecedor a substitui.
 */
package isdd.util;

/**
 * Falha da API do ISD: codigo, mensagem e funcao que falhou.
 */
public class ISDException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int codigoErro;

    private final String funcaoErro;

    public ISDException(int codigoErro, String mensagem, String funcaoErro) {
        super(mensagem);
        this.codigoErro = codigoErro;
        this.funcaoErro = funcaoErro;
    }

    public int getCodigoErro() {
        return codigoErro;
    }

    public String getMensagem() {
        return getMessage();
    }

    public String getFuncaoErro() {
        return funcaoErro;
    }
}
