/*
 * Stand-in: substitui a conexao de plano de acesso (IMS) da API do ISD, que nao e
 * servida por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 */
package isdd.planodeacesso;

import isdd.util.ISDException;

public interface IISDPAConexao {

    void transmitir(byte[] dados) throws ISDException;

    void transmitirAreaReinicio(byte[] dados, byte[] reinicio) throws ISDException;

    ISDPAStatusRecepcao receber() throws ISDException;

    byte[] obterAreaReinicio() throws ISDException;

    void desconectarTransacao() throws ISDException;
}
