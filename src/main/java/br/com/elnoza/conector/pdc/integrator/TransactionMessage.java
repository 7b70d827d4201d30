/*
 * Wraps one IDataContainer message tree and writes field values into it, either looking up a
 * top-level field by name or first finding a named register, optionally at a given occurrence. The
 * last register found is cached for the next write, and setMessage clears that cache. setMessage
 * must run before setData. A lookup that throws ChildNotFoundException is only logged, so the
 * write is skipped without telling the caller.
 */
package br.com.elnoza.conector.pdc.integrator;

import br.com.elnoza.conector.exception.ChildNotFoundException;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;

import org.apache.log4j.Logger;

/**
 * Objeto com acesso aos campos de request e response
 * 
 *
 */
public class TransactionMessage {
	
    private static Logger log = Logger.getLogger(TransactionMessage.class);
	
	private  IDataContainer message;
	
	/**
	 * Register cache so that repeated writes to the same register skip the lookup. It is only
	 * replaced by a lookup made here, and cleared when the message is replaced.
	 */
	private IDataContainer lastUsedRegister = null;

	/**
	 * Occurrence used by the last occurrence-based lookup; on cache reuse it is checked only for
	 * being non-null.
	 */
	private String idx = null;
	
	public IDataContainer getMessage() {
		return message;
	}

	public void setMessage(IDataContainer dataContainer) {
		this.message = dataContainer;
		// Drops the cached register so that it cannot point into the previous tree.
		this.lastUsedRegister = null;
	}

	
	public void setData(String regName, String fieldName, String data, String occurence){
		IDataContainer dc = null;	
		
		if (regName == null){
			try {
				dc = message.getDataContainerByName(fieldName);
				// A "field" container keeps its value as an attribute, as
				// TransactionMessageUtils.createFieldContainer builds it; any other container
				// keeps it in a "value" child.
				if (dc.getName().equals("field")){
					dc.setAttribute("value", data);
				}
				else {
					dc.getChild("value").setValue(data);
				}
			} catch (ChildNotFoundException e) {
				log.error(e);
			}
		}
		else {
			IDataContainer reg = null;
			try {
				if (occurence != null){
					 // The cache is reused only when both the register name and the register's own
					 // "idx" attribute match, e.g. register "REG" with occurrence "2" reuses the
					 // cache only if it was found as REG idx 2.
					 if (lastUsedRegister != null && regName.equals(lastUsedRegister.getAttribute("name")) 
							 && idx != null && occurence.equals(lastUsedRegister.getAttribute("idx"))){
						 reg = lastUsedRegister;
						 idx = occurence;
					 }
					 else {
						 reg = message.getRegisterByName(regName, occurence);
						 lastUsedRegister = reg; 
						 idx = occurence;
					 }
				}
				else {
					// Without an occurrence, any cached register with a matching name is reused,
					// whatever occurrence it was found for.
					if (lastUsedRegister != null && regName.equals(lastUsedRegister.getAttribute("name"))){
						reg = lastUsedRegister;
					}
					else {
						reg = message.getRegisterByName(regName);
						lastUsedRegister = reg; 
					}
				}
				// Within a register the value is always written as an attribute.
				dc = reg.getDataContainerByName(fieldName);
				
				dc.setAttribute("value", data);
			} catch (ChildNotFoundException e) {
				log.error(e);
			}
		}
	}	
	
}
