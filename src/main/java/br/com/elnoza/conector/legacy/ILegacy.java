/*
 * Single-operation contract for running a legacy call described by a ConnectorInfoBean and
 * returning a List.
 */
package br.com.elnoza.conector.legacy;

import br.com.elnoza.conector.legacy.bean.ConnectorInfoBean;

import java.util.List;

public interface ILegacy {

	public abstract List execute(String jndiName, String methodName, ConnectorInfoBean connectorInfo, byte contaControle, int serviceType) throws Exception;
}
