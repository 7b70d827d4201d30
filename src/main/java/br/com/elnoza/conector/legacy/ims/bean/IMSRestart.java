package br.com.elnoza.conector.legacy.ims.bean;

/**
 * Classe que representa os dados referentes ao RESTART de uma transação iMS.
 */

public class IMSRestart{
	
	/**
	 * Indica se o restart é padrão do IMS ou não.
	 */
	private boolean restartPadraoIMS = false;
	
	/**
	 * Informa o número máximo de transmissões com restart.
	 */
	private int numeroMaximoTransmissoes = 1;

	/**
	 * 
	 * @return indica se o restart é padrão do IMS ou não.
	 */
	public boolean isRestartPadraoIMS() {
		// Defaults are 1 transmission and a non-standard restart. The setters accept any value,
		// including zero or negative counts.
		return restartPadraoIMS;
	}

	/**
	 * 
	 * @param valor
	 */
	public void setRestartPadraoIMS(boolean valor) {
		this.restartPadraoIMS = valor;
	}

	/**
	 * 
	 * @return informa o número máximo de transmissões com restart.
	 */
	public int getNumeroMaximoTransmissoes() {
		return numeroMaximoTransmissoes;
	}

	/**
	 * 
	 * @param valor
	 */
	public void setNumeroMaximoTransmissoes(int valor) {
		this.numeroMaximoTransmissoes = valor;
	}

}
