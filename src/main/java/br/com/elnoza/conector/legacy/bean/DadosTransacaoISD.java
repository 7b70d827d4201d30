/*
 * Serializable transaction descriptor holding a success code, a header id and header size, a
 * peripheral id, and a service code kept both as text and as a parsed Integer.
 */
package br.com.elnoza.conector.legacy.bean;

import java.io.Serializable;

public class DadosTransacaoISD implements Serializable {

  private static final long serialVersionUID = 2929516194149691901L;

  private String codigoSucesso;

  private String headerID;

  private char perifericoID;

  private int sizeHeader;

  private Integer servico = null;

  private String codigoServico;

  public String getCodigoSucesso() {
    return codigoSucesso;
  }

  public void setCodigoSucesso(String value) {
    this.codigoSucesso = value;
  }

  public String getHeaderID() {
    return headerID;
  }

  public void setHeaderID(String value) {
    this.headerID = value;
  }

  public char getPerifericoID() {
    return perifericoID;
  }

  public void setPerifericoID(char value) {
    this.perifericoID = value;
  }

  public int getSizeHeader() {
    return sizeHeader;
  }

  public void setSizeHeader(int value) {
    this.sizeHeader = value;
  }

  public String getCodigoServico() {
    return codigoServico;
  }

  /**
   * The text is stored first, then parsed only when non-blank after trimming, e.g. " 042 " becomes
   * 42; null or blank keeps the earlier Integer, and non-numeric text throws NumberFormatException
   * after the text is already stored.
   */
  public void setCodigoServico(String pCodigoServico) {
    this.codigoServico = pCodigoServico;
    if (pCodigoServico != null && pCodigoServico.trim().length() > 0) {
      this.servico = Integer.parseInt(pCodigoServico.trim());
    }
  }

  public Integer getServico() {
    return this.servico;
  }

}
