/*
 * Mutable holder of field names and settings that describe restart, paging and return-code
 * handling for one transaction call; the listener passes it on unchanged inside a
 * ConnectorInfoBean to the ILegacy implementation, and TransactionMessageUtils.updateTmRestartCode
 * reads hasRestart and the restart input field name from it. The constructors set only the restart
 * fields, plus the return-code field, message field and success codes in the longer form. Every
 * other field is set through setters and stays null, 0 or false until then.
 */
package br.com.elnoza.conector.listener;

import java.util.List;
import java.util.Map;

/**
 * Classe preenchida com infomacoes sobre restart/paginacao e a lista de retornos
 * 
 */
public class LegacyInfoBean {

	/** Nome do campo de entrada para fazer restart */
	private String restartInputFieldName = null;

	/** Nome do campo de saida para fazer restart */
	private String restartOutputFieldName = null;

	/** Nome do campo de entrada do numero da pagina */
	private String pageInputFieldName = null;

	/** Nome do campo de saida do numero da pagina */
	private String pageOutputFieldName = null;

	/** Numero maximo de restarts por pagina */
	private int maxRestartForPage = 0;

	/** Indica se a transacao possui restart */
	private boolean restart = false;

	/**
	 * Name of the field that holds the transaction's return code; set by the six-argument
	 * constructor or its setter.
	 */
	private String returnCodeFieldName = null;

	/**
	 * Name of the field that holds the returned message text.
	 */
	private String mensagemFieldName = null;

	/**
	 * Stored by reference as given, so later changes the caller makes to the list are visible
	 * through the getter.
	 */
	private List sucessCodes = null;

	/**
	 * Raw map stored by reference; nothing shown here fills or reads it.
	 */
	private Map mapFieldsForPageRestart = null;

	private String amountFieldName = null;

	/**
	 * Sets only the restart settings; the return-code fields and success codes stay null.
	 */
	public LegacyInfoBean(String restartInFieldName,
			String restartOutFieldName, boolean hasRestart) {
		setRestartInputFieldName(restartInFieldName);
		setRestartOutputFieldName(restartOutFieldName);
		setRestart(hasRestart);
	}

	/**
	 * Chains to the three-argument constructor first, so the restart settings are assigned before
	 * the return-code settings.
	 */
	public LegacyInfoBean(String restartInFieldName,
			String restartOutFieldName, boolean hasRestart,
			String retCodeFieldName, String messageFieldName,
			List listSucessCodes) {
		this(restartInFieldName, restartOutFieldName, hasRestart);
		setReturnCodeFieldName(retCodeFieldName);
		setMensagemFieldName(messageFieldName);
		setSucessCodes(listSucessCodes);
	}

	public List getSucessCodes() {
		return sucessCodes;
	}

	public void setSucessCodes(List value) {
		this.sucessCodes = value;
	}

	public boolean hasRestart() {
		return restart;
	}

	public void setRestart(boolean value) {
		this.restart = value;
	}

	public String getRestartInputFieldName() {
		return restartInputFieldName;
	}

	public void setRestartInputFieldName(String value) {
		this.restartInputFieldName = value;
	}

	public String getRestartOutputFieldName() {
		return restartOutputFieldName;
	}

	public void setRestartOutputFieldName(String value) {
		this.restartOutputFieldName = value;
	}

	public String getReturnCodeFieldName() {
		return returnCodeFieldName;
	}

	public void setReturnCodeFieldName(String value) {
		this.returnCodeFieldName = value;
	}

	public String getMensagemFieldName() {
		return mensagemFieldName;
	}

	public void setMensagemFieldName(String value) {
		this.mensagemFieldName = value;
	}

	public String getPageInputFieldName() {
		return this.pageInputFieldName;
	}

	public void setPageInputFieldName(String pageInputFieldNameArg) {
		this.pageInputFieldName = pageInputFieldNameArg;
	}

	public String getPageOutputFieldName() {
		return this.pageOutputFieldName;
	}

	public void setPageOutputFieldName(String pageOutputFieldNameArg) {
		this.pageOutputFieldName = pageOutputFieldNameArg;
	}

	public int getMaxRestartForPage() {
		return this.maxRestartForPage;
	}

	public void setMaxRestartForPage(int maxRestartForPageArg) {
		this.maxRestartForPage = maxRestartForPageArg;
	}

	public Map getMapFieldsForPageRestart() {
		return mapFieldsForPageRestart;
	}

	public void setMapFieldsForPageRestart(Map mapFieldsForPageRestartArg) {
		this.mapFieldsForPageRestart = mapFieldsForPageRestartArg;
	}

	public String getAmountFieldName() {
		return amountFieldName;
	}

	public void setAmountFieldName(String amountFieldNameArg) {
		this.amountFieldName = amountFieldNameArg;
	}

}
