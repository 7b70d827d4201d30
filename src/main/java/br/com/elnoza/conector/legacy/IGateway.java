/*
 * Contract for a legacy-system gateway: open a connection, send a byte buffer to a named program
 * and receive the reply, then close it. Connections are typed Object so each implementation picks
 * its own connection type.
 */
package br.com.elnoza.conector.legacy;

import br.com.elnoza.conector.legacy.exception.LegacyException;

import java.util.List;

public interface IGateway  {
	public Object getConnection() throws LegacyException;    		
	public Object getConnection(String aPrograma) throws LegacyException;    
	public void closeConnection(Object args) throws LegacyException;    
	public byte[] flow(Object conn, byte[] stCommarea,
			String aPrograma) throws LegacyException;
	public Object flow(Object conn, byte[] stCommarea,
			   		   String aPrograma, byte[] stChave, List listCodSucesso) throws LegacyException;
}
