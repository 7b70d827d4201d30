/*
 * Stand-in: substitui o status de recepcao da API do ISD, que nao e servida por
 * nenhum repositorio. Em uso, a biblioteca do fornecedor o substitui.
 */
package isdd.planodeacesso;

/**
 * Um buffer recebido do IMS, com o retorno da aplicacao e o status da recepcao.
 */
public class ISDPAStatusRecepcao {

    private final int codRetornoAplicacao;

    private final int statusRecepcao;

    private final byte[] bufferRx;

    public ISDPAStatusRecepcao(int codRetornoAplicacao, int statusRecepcao, byte[] bufferRx) {
        this.codRetornoAplicacao = codRetornoAplicacao;
        this.statusRecepcao = statusRecepcao;
        this.bufferRx = bufferRx;
    }

    public int getCodRetornoAplicacao() {
        return codRetornoAplicacao;
    }

    public int getStatusRecepcao() {
        return statusRecepcao;
    }

    public byte[] getBufferRx() {
        return bufferRx;
    }
}
