/*
 * Stand-in: substitui a fabrica de plano de acesso (IMS) da API do ISD, que nao e
 * servida por nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 * Nao fala com o IMS: receber devolve, num unico buffer, os bytes transmitidos, com
 * retorno da aplicacao 0 e um status que encerra a mensagem.
 */
package isdd.planodeacesso;

import isdd.util.ISDException;

public final class ISDPAFactory {

    /**
     * Fim da mensagem: nem 0 (outro buffer), nem 15 (mais dados), nem 16 (restart).
     */
    private static final int STATUS_FIM_MENSAGEM = 1;

    private ISDPAFactory() {
    }

    public static IISDPA criarObjeto(String aplicacao, int servico) throws ISDException {
        return new Acesso();
    }

    private static final class Acesso implements IISDPA {

        public IISDPAConexao conectarTransacao(String transacao) throws ISDException {
            return new Conexao();
        }
    }

    private static final class Conexao implements IISDPAConexao {

        private byte[] transmitido = new byte[0];

        private byte[] reinicio;

        public void transmitir(byte[] dados) throws ISDException {
            transmitido = dados;
        }

        public void transmitirAreaReinicio(byte[] dados, byte[] reinicioArg) throws ISDException {
            transmitido = dados;
            reinicio = reinicioArg;
        }

        public ISDPAStatusRecepcao receber() throws ISDException {
            return new ISDPAStatusRecepcao(0, STATUS_FIM_MENSAGEM, transmitido);
        }

        public byte[] obterAreaReinicio() throws ISDException {
            return reinicio;
        }

        public void desconectarTransacao() throws ISDException {
        }
    }
}
