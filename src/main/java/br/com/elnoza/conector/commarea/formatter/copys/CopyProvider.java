package br.com.elnoza.conector.commarea.formatter.copys;

import br.com.elnoza.conector.commarea.formatter.CommareaFormatterConstants;
import br.com.elnoza.conector.commarea.formatter.exception.CommareaFormatterException;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionMessageUtils;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;
import br.com.elnoza.conector.pdc.xml.data.DataContainer;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;
import br.com.elnoza.conector.utils.XMLUtils;

import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Classe que representa uma CopyProvider.
 */
public class CopyProvider {
	
	/** The log. */
	private static Logger log = Logger.getLogger(CopyProvider.class);

	/** The document. */
	private Document document;
	
	/** The root copy input. */
	private Element rootCopyInput = null;
	
	/** The root copy output. */
	private Element rootCopyOutput = null;

	/** The tx name. */
	private String txName;
	
	/**
	 * Instantiates a new copy provider.
	 * 
	 * @param transactionName the transaction name
	 * @param xmlFile the xml file
	 */
	public CopyProvider(String transactionName, String xmlFile) {
		// The file is read from the classpath once, at construction. Any failure, including a
		// missing resource, becomes XML_COPY_ERROR for this transaction.
		this.txName = transactionName;
		try {
			log.debug("Arquivo xmlCopy: " + xmlFile);
			InputStream is = this.getClass().getClassLoader().getResourceAsStream(xmlFile);
			document = XMLUtils.readXMLAsDocument(is);
				
		} catch(Exception e) {
			throw new  CommareaFormatterException(transactionName
					, CommareaFormatterConstants.XML_COPY_ERROR
					, "Erro criado no copyProvider para transação ["+transactionName+"] arquivo ["+ xmlFile + "]");
		}
	}
	
	/**
	 * Gets the root copy input.
	 * 
	 * @return the root copy input
	 */
	public Element getRootCopyInput(){
		// The input element is cached on first use. If the document has no "input" child, null is
		// returned and the lookup is repeated on each call.
		if(rootCopyInput == null) {
			if(document != null)  {
				rootCopyInput = document.getRootElement().getChild("input");
			} else {
			
				throw new CommareaFormatterException(txName 
						, CommareaFormatterConstants.DOCUMENT_NULL
						, "Document nulo. ERRO localizando o elemento input da copy");
			}
		}
		return this.rootCopyInput;
	}

	/**
	 * Gets the root copy output.
	 * 
	 * @return the root copy output
	 */
	public Element getRootCopyOutput(){
		
		if(rootCopyOutput == null) {
			if(document != null)  {
				rootCopyOutput = document.getRootElement().getChild("output");
			} else {
			
				throw new CommareaFormatterException(txName
						, CommareaFormatterConstants.DOCUMENT_NULL
						, "Document nulo. ERRO localizando o elemento output da copy");
			}
		}
		return this.rootCopyOutput;
	}
	
	/**
	 * Cria uma transaction request.
	 * 
	 * @return the transaction request
	 */
	public TransactionRequest createTransactionRequest() {
		
		// Each call builds a new request from the input copy, so callers do not share containers.
		Element originRoot = getRootCopyInput();
		IDataContainer dc = new DataContainer("data");
		processElement(dc, originRoot);
		
		TransactionMessage tm = new TransactionMessage();
		tm.setMessage(dc);

		TransactionRequest tr = new TransactionRequest(tm);
		tr.setName(txName);
		
		return tr;
	}

	/**
	 * Process element.
	 * 
	 * @param root the IDataContainer
	 * @param copy the Element
	 */
	private void processElement(IDataContainer root, Element copy) {
		processElement(root, copy, 0, 0);
	}
	
	/**
	 * Process element.
	 * 
	 * @param root the IDataContainer
	 * @param copy the Element
	 * @param index the index
	 * @param idx the idx
	 */
	private void processElement(IDataContainer root, Element copy, int index, int idx) {
		
		// Walks the children starting at index. When idx is non-zero, the walk is expanding one
		// occurrence of a repeating register.
		List list = copy.getChildren();
		IDataContainer container = null;

		for(int i = index; i < list.size(); i++) {
			Element element = (Element)list.get(i);
			if("register".equals(element.getName())) {
				
				String strOccurs = element.getAttributeValue("occurs");
				if(strOccurs != null && !strOccurs.trim().equals("")) {
					
					// First sight of a repeating register: a single holder container is created
					// with occurs "1".
					if(idx == 0) {
						container = TransactionMessageUtils.createRegisterContainer( element.getAttributeValue("name")
								, "1"
								, element.getAttributeValue("idx"));
						
						// Throws NumberFormatException if the occurs attribute is not an integer.
						int occurs = Integer.parseInt(strOccurs);
						
						for(int j=1; j <= occurs; j++) {
							// Re-enters the parent at this same register with idx j, so the else
							// branch creates one container per occurrence. For example, occurs="3"
							// gives containers with idx 1, 2 and 3.
							processElement(container, element.getParentElement(), i, j);
						}
					}
					else {
						
						// The occurrence number comes from the recursion, not from the element's
						// idx attribute.
						container = TransactionMessageUtils.createRegisterContainer( element.getAttributeValue("name")
								, element.getAttributeValue("occurs")
								, String.valueOf(idx));	
						
						processElement(container, element, 0, 0);
					}
				}
				else {
					
					container = TransactionMessageUtils.createRegisterContainer( element.getAttributeValue("name")
							, "1"
							, element.getAttributeValue("idx"));	
					
					processElement(container, element, 0, 0);
				}
			}
			else if("field".equals(element.getName())) {
				
				// Fields start with an empty value, which the caller fills in before formatting.
				container = TransactionMessageUtils.createFieldContainer(element.getAttributeValue("name")
						, ""
						, element.getAttributeValue("idx")
						, element.getAttributeValue("bytes")
						, element.getAttributeValue("type")
						, element.getAttributeValue("pic"));
			}
			else {
				// A choice or option adds its own children to root, so nothing is added here.
				processElement(root, element, 0, 0);
				continue;
			}
			
			root.addChild(container);

			// An occurrence pass handles only the register it was called for, not its siblings.
			if (idx != 0) {
				return;
			}
		}
	}
}
