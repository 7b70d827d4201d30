/*
 * Stand-in: substitui a conexao de transacao instantanea da API do ISD, que nao e
 * servida por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 */
package isdd.instantaneo;

import isdd.util.ISDException;

public interface IISDINSConexao {

    void setIdHeader(String idHeader);

    void setIdPeriferico(char idPeriferico);

    void transmitir(byte[] dados) throws ISDException;

    byte[] receber() throws ISDException;

    void desconectarTransacao() throws ISDException;
}
