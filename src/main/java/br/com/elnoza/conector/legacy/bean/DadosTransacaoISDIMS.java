/*
 * Serializable descriptor pairing a service code, kept as text and as a parsed Integer, with an
 * error layout name.
 */
package br.com.elnoza.conector.legacy.bean;

import java.io.Serializable;

public class DadosTransacaoISDIMS implements Serializable {

  private static final long serialVersionUID = 2929516194149691901L;

  private Integer servico = null;

  private String codigoServico;

  private String layoutErro = null;

  public String getCodigoServico() {
    return codigoServico;
  }

  /**
   * Same parsing rule as DadosTransacaoISD: trimmed non-blank text becomes servico, while blank or
   * null leaves it unchanged.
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

public String getLayoutErro() {
	return layoutErro;
}

public void setLayoutErro(String layoutErro) {
	this.layoutErro = layoutErro;
}

}
