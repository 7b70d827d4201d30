/*
 * Stand-in: substitui o objeto de plano de acesso (IMS) da API do ISD, que nao e
 * servida por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 */
package isdd.planodeacesso;

import isdd.util.ISDException;

public interface IISDPA {

    IISDPAConexao conectarTransacao(String transacao) throws ISDException;
}
