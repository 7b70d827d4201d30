/*
 * Stand-in: substitui a fabrica de acesso instantaneo da API do ISD, que nao e
 * servida por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 * Nao fala com o mainframe: receber devolve os bytes transmitidos por ultimo.
 */
package isdd.instantaneo;

import isdd.util.ISDException;

public final class ISDINSFactory {

    private ISDINSFactory() {
    }

    public static IISDINS criarObjeto(String aplicacao) throws ISDException {
        return new Acesso();
    }

    public static IISDINS criarObjeto(String aplicacao, int servico) throws ISDException {
        return new Acesso();
    }

    private static final class Acesso implements IISDINS {

        public IISDINSConexao conectarTransacao(String transacao) throws ISDException {
            return new Conexao();
        }
    }

    private static final class Conexao implements IISDINSConexao {

        private byte[] transmitido = new byte[0];

        public void setIdHeader(String idHeader) {
        }

        public void setIdPeriferico(char idPeriferico) {
        }

        public void transmitir(byte[] dados) throws ISDException {
            transmitido = dados;
        }

        public byte[] receber() throws ISDException {
            return transmitido;
        }

        public void desconectarTransacao() throws ISDException {
        }
    }
}
