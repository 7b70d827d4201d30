package br.com.elnoza.conector.pdc.integrator;

/**
 * Classe pai das classes de Request e Reponse
 * 
 */
public class TransactionContainer {

	private String name;
	/**
	 * Must equal a key in the listener's gateways map, or executeTransaction throws a technical
	 * error.
	 */
	private String backEnd;

	public String getBackEnd() {
		return backEnd;
	}

	public void setBackEnd(String backEndArg) {
		this.backEnd = backEndArg;
	}

	public String getName() {
		return name;
	}

	public void setName(String nameArg) {
		this.name = nameArg;
	}

}
