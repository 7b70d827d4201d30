/*
 * Stand-in: substitui o objeto de acesso instantaneo da API do ISD, que nao e
 * servida por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 */
package isdd.instantaneo;

import isdd.util.ISDException;

public interface IISDINS {

    IISDINSConexao conectarTransacao(String transacao) throws ISDException;
}
