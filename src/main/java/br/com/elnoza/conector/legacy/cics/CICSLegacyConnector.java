/*
 * IGateway implementation that calls CICS programs through the IBM CICS Transaction Gateway
 * client. Server address, port, CICS server name, user and password are set through setters first;
 * getConnection then opens a JavaGateway, flow wraps the commarea in an ECIRequest, sends it and
 * returns the reply bytes, and closeConnection closes the gateway. The reply is kept in an
 * instance field between the send and the return.
 */
package br.com.elnoza.conector.legacy.cics;

import br.com.elnoza.conector.legacy.IGateway;
import br.com.elnoza.conector.legacy.exception.LegacyException;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class CICSLegacyConnector  implements IGateway {
	private static Logger log = Logger.getLogger(CICSLegacyConnector.class);
	/**
	 * Result code for which the abend code is added to the debug log; it matches the
	 * transaction-abend value in CICSUtils.
	 */
	private static final int CODIGO_RETORNO_ABEND = -7;
	private String serverIP;
	private int serverPort;

	private String serverName;
	private String user;
	private String password;
	private byte[] output;
	
    private byte[] getOutput() {
        return this.output;
    }

	// Restart key and success codes are not used by CICS; delegates to the simple flow
	public  Object flow(Object conexao, byte[] commarea, 
			String aPrograma, byte[] chaveRestart, List listCodigoSucesso) throws LegacyException {
		return this.flow(conexao, commarea, aPrograma);
	}

	public byte[] flow(Object conexao, byte[] commarea, 
			String aPrograma) throws LegacyException {
		ECIRequest ecirequest = null;
		try {
			ecirequest = new ECIRequest(this.serverName, this.user, this.password, aPrograma, commarea, 0, 0);
			// Anything other than a JavaGateway, null included, is rejected before any request is
			// sent.
			if(!(conexao instanceof JavaGateway)){
				throw new LegacyException("Conex\u00e3o Javagateway err\u00f4nea.");
			}
			JavaGateway cicsGateway = (JavaGateway)conexao;
			int result = cicsGateway.flow( ecirequest );
			printResult(result, ecirequest.Abend_Code  );
			// Any result other than ECI_NO_ERROR becomes a LegacyException whose text is the name
			// from CICSUtils, e.g. -5 gives ECI_ERR_REQUEST_TIMEOUT.
			if (result != ECIRequest.ECI_NO_ERROR)
			{
				
				throw new LegacyException(CICSUtils.getResultDescrição(result) ); 
			}
			// After the flow, the request's Commarea holds the program's reply, which is what the
			// method returns.
			this.output = ecirequest.Commarea;
			int tamSaida = output.length;
			log.debug("tamanho saida> " + tamSaida);

		} catch (IOException e) {
			// I/O failures while building or flowing the request surface as a LegacyException with
			// a fixed message.
			throw new LegacyException("Erro CICS");
		}
		return getOutput();
	}

    private static void printResult( int resCode, String abendMsg)
    {
       String resDesc = null;

         resDesc = CICSUtils.getResultDescrição( resCode );

       log.debug("\n\n\n\n\n\n\n\n\n\n");
       log.debug("-------------------------------------------------");
       log.debug("    Resultado [" + resCode + "]: " + resDesc);

       if(resCode == CODIGO_RETORNO_ABEND)
       {
           log.debug(": " + abendMsg);
        } else{
           log.debug("\n");
        }
       log.debug("-------------------------------------------------");
       log.debug("\n\n\n\n\n\n\n\n\n\n");
    }
	/**
	 * Opens a new JavaGateway on each call, so serverIP and serverPort must already be set;
	 * connection failures become a LegacyException carrying the I/O message.
	 */
	public Object getConnection() throws LegacyException {
		try {
			return new JavaGateway(this.getServerIP(), this.getServerPort());
		} catch (IOException e) {
			throw new LegacyException(e.getMessage()) ;
		}
	}

	/**
	 * Objects that are not a JavaGateway, null included, are ignored without error.
	 */
	public void closeConnection(Object conexao) throws LegacyException {
		try {
			if(conexao instanceof JavaGateway){
				 ((JavaGateway)conexao).close();
				 conexao= null;
			}
         } catch ( IOException ex ){
         	throw new LegacyException(ex.getMessage());
         }
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getServerIP() {
		return serverIP;
	}
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public Object getConnection(String aPrograma) throws LegacyException{
		return this.getConnection();
	}
}
