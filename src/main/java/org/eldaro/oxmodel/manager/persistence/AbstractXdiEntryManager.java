/*
 * Maps annotated entry objects onto an XDI graph. persist and remove turn an entry into XdiRequest
 * message lists, and find turns server responses back into a new proxied entry. Class annotations,
 * property annotations, getters and setters are resolved once through ReflectHelper and cached in
 * four synchronized maps shared by all calls. persist reads the entry's @Xri, @XriParent and
 * @ActualLinkContract values, then builds context, link contract, relation and attribute requests
 * by diffing current property values against the previous values an XdiProxy records. Subclasses
 * supply execution through executeXdiRequest and executeXdiRequests, and merge, flush, queries,
 * transactions and the remaining EntityManager methods throw UnsupportedOperationException.
 */
package org.eldaro.oxmodel.manager.persistence;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.persistence.Query;

import org.eldaro.oxmodel.annotation.attribute.Attribute;
import org.eldaro.oxmodel.annotation.attribute.AttributeList;
import org.eldaro.oxmodel.annotation.attribute.AttributeType;
import org.eldaro.oxmodel.annotation.rule.condition.ActualLinkContract;
import org.eldaro.oxmodel.annotation.rule.condition.ExpressionRule;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContract;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRule;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRules;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.annotation.rule.condition.RuleType;
import org.eldaro.oxmodel.annotation.xdi.Relational;
import org.eldaro.oxmodel.annotation.xdi.RootContext;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.annotation.xdi.Xri;
import org.eldaro.oxmodel.annotation.xdi.XriParent;
import org.eldaro.oxmodel.manager.exception.EntryPersistenceException;
import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.graph.tree.XriTreeNode;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.model.base.attribute.XriAttribute;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriExpression;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriRule;
import org.eldaro.oxmodel.manager.persistence.proxy.XdiBeanInitializer;
import org.eldaro.oxmodel.manager.persistence.proxy.XdiProxy;
import org.eldaro.oxmodel.manager.persistence.response.XdiResponseParser;
import org.eldaro.oxmodel.manager.property.Getter;
import org.eldaro.oxmodel.manager.property.PropertyAnnotation;
import org.eldaro.oxmodel.manager.property.Setter;
import org.eldaro.oxmodel.manager.util.MappingHelper;
import org.eldaro.oxmodel.manager.util.ReflectHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xdi.graphmodel.api.Symbols;

/**
 * Base XDI object manager
 */
public abstract class AbstractXdiEntryManager implements EntityManager, XdiManager {

    private static final Logger log = LoggerFactory.getLogger(AbstractXdiEntryManager.class);

    /**
     * Parser obtained in the constructor. find's property setters use it to pull subcontexts,
     * relations, link contracts and attributes out of the raw response strings.
     */
    private XdiResponseParser xdiResponseParser;

    /**
     * XRI_ROOT is the middle segment of context statements of the form "parent/()/child" and of
     * link contract statements. OGM_ROOT is the parent value that buildXdiRequestForContext
     * rewrites for ADD and GET.
     */
    private final static String XRI_ROOT = "()";
    private final static String OGM_ROOT = "@";

    private final static Class<?>[] XRI_ENTRY_CLASS_ANNOTATIONS = { RootContext.class, org.eldaro.oxmodel.annotation.xdi.Context.class, Relational.class, LinkContractRules.class };
    /**
     * persist, createContextEntry and getAvailableEntryProperties pass these five types together,
     * so one cached lookup returns every mapped property of an entry class. The cache key lists
     * all five simple names in this order.
     */
    private final static Class<?>[] XRI_ENTRY_PROPERTY_ANNOTATIONS = { SubContext.class, Relational.class, LinkContract.class, Attribute.class, AttributeList.class };

    /**
     * The two annotation caches are keyed by buildKey strings, and the getter and setter caches by
     * "ClassName.property". Nothing is ever removed, so a manager keeps reflection results for
     * every class it has seen.
     */
    private final Map<String, List<Annotation>> classTypeAnnotations = Collections.synchronizedMap(new HashMap<String, List<Annotation>>());
    private final Map<String, List<PropertyAnnotation>> classAnnotations = Collections.synchronizedMap(new HashMap<String, List<PropertyAnnotation>>());
    private final Map<String, Getter> classGetters = Collections.synchronizedMap(new HashMap<String, Getter>());
    private final Map<String, Setter> classSetters = Collections.synchronizedMap(new HashMap<String, Setter>());

    /**
     * Each cache has its own lock, so a miss in one cache does not block a miss in another. The
     * lock only guards the check-then-insert; the first read goes through the synchronized map
     * without it.
     */
    private Object classTypeAnnotationsLock = new Object();
    private Object classAnnotationsLock = new Object();
    private Object classSettersLock = new Object();
    private Object classGettersLock = new Object();

    /**
     * Only the parser is bound here; the caches start empty and fill lazily on first use per
     * class.
     */
    public AbstractXdiEntryManager() {
        this.xdiResponseParser = XdiResponseParser.instance();
    }

    /**
     * Persist entry in the graph
     */
    @Override
    public void persist(Object entry) {
    	// Check entry
        if (entry == null) {
            // Checked before getClass is called, so a null entry fails with MappingException
            // rather than a NullPointerException.
            throw new MappingException("Entry to persist is null");
        }

        // checkEntryClass requires @Context on the class and at most one @LinkContract property
        // before any property value is read.
        Class<?> entryClass = getEntryClass(entry);
        checkEntryClass(entryClass);

        // Find annotated properties
        boolean isXdiProxy = ReflectHelper.assignableFrom(entryClass, XdiProxy.class);
        // An XdiProxy entry was produced by find, so it is treated as already existing. The flag
        // below skips the context ADD, and buildXdiRequestForLinkContracts checks the same
        // condition and sends no link contracts for it.
        List<PropertyAnnotation> propertiesAnnotations = getEntryPropertyAnnotations(entryClass, XRI_ENTRY_PROPERTY_ANNOTATIONS);

        // Get values required for next XDI requests
        String xri = getXriValue(entryClass, entry, true);
        // All three values are mandatory. A non-String or null value throws MappingException, and
        // a missing annotated property throws regardless of the flag. Example: parent "@a" and xri
        // "!1" give xriPath "@a!1".
        String xriParent = getXriParentValue(entryClass, entry, true);
        String xriActualLinkContract = getXriActualLinkContract(entryClass, entry, true);
        String xriPath = xriParent + xri;
        // Every request built below is sent under this suffixed contract, the same form remove and
        // find use. Example: actual link contract "@a+lc" gives "@a+lc$do".
        String xdiLinkContract = String.format("%s$do", xriActualLinkContract);

        // Build XDI requests to add context, link contracts, relations, attributes
        XdiRequest xdiRequestNewContext = null;
        if (!isXdiProxy) {
            // For ADD the message has the form parent/()/xri, with the OGM_ROOT special case
            // handled in buildXdiRequestForContext.
            xdiRequestNewContext = buildXdiRequestForContext(entry, OperationType.ADD, xdiLinkContract, xri, xriParent);
        }
        // xriPath rather than the parent is passed as the base, so link contract statements hang
        // under the entry's own context.
        List<XdiRequest> xdiRequestLinkContracts = buildXdiRequestForLinkContracts(entryClass, entry, xdiLinkContract, xriPath);
        List<XdiRequest> xdiRequestRelations = buildXdiRequestForRelations(entry, xdiLinkContract, propertiesAnnotations, xriPath);
        List<XdiRequest> xdiRequestAttributes = buildXdiRequestForAttributes(entryClass, entry, xdiLinkContract, propertiesAnnotations, xriPath);

        // Collect XDI requests
        List<XdiRequest> xdiRequests = new ArrayList<XdiRequest>();
        // Requests are queued in a fixed order: context, then link contracts, relations and
        // attributes. A builder that returned null (link contracts for a proxy or an entry without
        // contracts) adds nothing.
        if (xdiRequestNewContext != null) {
            xdiRequests.add(xdiRequestNewContext);
        }
        if (xdiRequestLinkContracts != null) {
            xdiRequests.addAll(xdiRequestLinkContracts);
        }
        if (xdiRequestRelations != null) {
            xdiRequests.addAll(xdiRequestRelations);
        }
        if (xdiRequestAttributes != null) {
            xdiRequests.addAll(xdiRequestAttributes);
        }

        // Execute request
        if (xdiRequests.size() > 0) {
            List<String> xdiResponses = executeXdiRequests(xdiRequests);
            // A single response line starting with "$false" fails the whole call. Requests that
            // already ran are not undone by this method.
            if (!isValidResponse(xdiResponses)) {
                throw new EntryPersistenceException(String.format("Failed to persist entry. Responses: %s)", xdiResponses));
            }
        }
    }

    @Override
    public <T> T merge(T entity) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    @Override
    public void remove(Object entry) {
    	// Check entry
        if (entry == null) {
        	// A null entry is rejected before getClass is called.
        	throw new MappingException("Entry to remove is null");
        }

        Class<?> entryClass = getEntryClass(entry);
        // The same class checks as persist apply, so @Context is required even though only the
        // three identity values are read.
        checkEntryClass(entryClass);
        
        // Get values required for next XDI requests
        String xri = getXriValue(entryClass, entry, true);
        String xriParent = getXriParentValue(entryClass, entry, true);
        String xriActualLinkContract = getXriActualLinkContract(entryClass, entry, true);
        // Same "$do" suffix as in persist, e.g. "@a+lc" becomes "@a+lc$do".
        String xdiLinkContract = String.format("%s$do", xriActualLinkContract);
        
        // Build XDI request to remove context
        XdiRequest xdiRequestRemoveContext = buildXdiRequestForContext(entry, OperationType.DEL, xdiLinkContract, xri, xriParent);
        
        // Collect XDI requests
        List<XdiRequest> xdiRequests = new ArrayList<XdiRequest>();
        xdiRequests.add(xdiRequestRemoveContext);

        // Execute request
        List<String> xdiResponses = executeXdiRequests(xdiRequests);
        // Unlike persist, the request is always executed, because the list always holds exactly
        // one element.
        if (!isValidResponse(xdiResponses)) {
        	throw new EntryPersistenceException(String.format("Failed to remove entry. Responses:\n %s)", xdiResponses));
        }
    }

    @Override
    public <T> T find(Class<T> entryClass, Object primaryKey) {
    	// Check primary key
        if (primaryKey == null) {
        	// A null key is rejected before its class is read.
        	throw new MappingException("Primary key to find entry is null");
        }

        // The requested class is checked, but the identity values below are read from the key's
        // own class, which need not be the same class.
        checkEntryClass(entryClass);
        
        Class<?> primaryKeyClass = getEntryClass(primaryKey);
        
        // The xri, parent and actual link contract are read from the primary key object. The
        // primary key is therefore any object carrying the @Xri, @XriParent and
        // @ActualLinkContract properties.
        String xri = getXriValue(primaryKeyClass, primaryKey, true);
        String xriActualLinkContract = getXriActualLinkContract(primaryKeyClass, primaryKey, true);
        String xriParent = getXriParentValue(primaryKeyClass, primaryKey, true);
        
        List<String> xdiMessages = new ArrayList<String>();
        
        // A GET sends the plain concatenated path, e.g. parent "@a" and xri "!1" give "@a!1", not
        // the parent/()/xri form used for ADD.
        xdiMessages.add(String.format("%s%s", xriParent, xri));

        String xdiLinkContract = String.format("%s$do", xriActualLinkContract);
        
		log.debug("Get context. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiMessages);

		// One request goes through executeXdiRequest, and the full response list is then passed
		// unchanged to every property setter in createContextEntry.
		List<String> xdiResponses = executeXdiRequest(new XdiRequest(OperationType.GET, xdiLinkContract, xdiMessages));
        if (!isValidResponse(xdiResponses)) {
        	throw new EntryPersistenceException(String.format("Failed to find entry. Responses:\n %s)", xdiResponses));
        }
        
		// The sorted copy is used for logging only; parsing uses the original response order.
		log.trace("Get next response from server:\n{}", toNewLinesList(xdiResponses, true));
		
		// Create new instance and set generic properties
		return createContextEntry(entryClass, xri, xriParent, xriActualLinkContract, xdiResponses);
    }

	@Override
	public <T> List<XriLinkContract> generateDefaultLinkContracts(Class<T> entryClass, String ... params) {
		// The class must carry @Context even though only @LinkContractRules is read below.
		checkEntryClass(entryClass);
				
        List<XriLinkContract> generatedLinkContracts = new ArrayList<XriLinkContract>();

        // A non-mandatory lookup, so a class without @LinkContractRules yields an empty list
        // instead of throwing.
        LinkContractRules linkContractRules = getXriLinkContractRules(entryClass, false); 
        if (linkContractRules == null) {
        	// No link contract rules defined for entry
        	return generatedLinkContracts;
        }
        
        for (LinkContractRule linkContractRule: linkContractRules.linkContracts()) {
        	// Each rule becomes a fresh XriLinkContract that takes the rule's xri, access and
        	// type, and a new copy of its operations array.
        	XriLinkContract xriLinkContract = new XriLinkContract(linkContractRule.xri(), linkContractRule.access(), linkContractRule.type(), Arrays.copyOf(linkContractRule.operations(), linkContractRule.operations().length));
        	ExpressionRule expressionRule = linkContractRule.rule();
        	
            // A rule is attached only when at least one expression exists and the first one is
            // non-empty. Otherwise the contract is returned without a rule.
            if ((expressionRule.expressions().length > 0) && 
            	(MappingHelper.isNotEmpty(expressionRule.expressions()[0]))	) {
        		
        		XriRule xriRule = new XriRule(expressionRule.condition());
	            List<XriExpression> targetXriExpressions = new ArrayList<XriExpression>(expressionRule.expressions().length);
	            
	            // Expressions are keyed from 1 in declaration order, so the second expression gets
	            // "!2". Each text is filled with params through
	            // MappingHelper.formatStringWithParameters.
	            int index = 1;
        		for (String expression: expressionRule.expressions()) {
	            	XriExpression xriExpression = new XriExpression(String.format("!%d!", index++), MappingHelper.formatStringWithParameters(expression, params));
	            	
		            targetXriExpressions.add(xriExpression);
        		}
        		
        		xriRule.setExpressions(targetXriExpressions);
        		xriLinkContract.setRule(xriRule);
            }
	        
        	generatedLinkContracts.add(xriLinkContract);    		
        }
        
        return generatedLinkContracts;
    
	}

	/*
     * Create instance of entry
     */
	private <T> T createContextEntry(Class<T> entryClass, String xri, String xriParent, String xriActualLinkContract, List<String> xdiResponses) {
		// Create new instance
		T entry = XdiBeanInitializer.newInstance(entryClass, entryClass.getInterfaces(), this);

		// Set generic properties
		setXriValue(entryClass, entry, xri);
		// Identity values come from the request parameters, not from the response, and are set
		// before any response-derived property.
		setXriParentValue(entryClass, entry, xriParent);
		setXriActualLinkContract(entryClass, entry, xriActualLinkContract);
		
		// The same five annotation types as persist, so the cached property list is shared between
		// both paths.
		List<PropertyAnnotation> propertiesAnnotations = getEntryPropertyAnnotations(entryClass, XRI_ENTRY_PROPERTY_ANNOTATIONS);
		// A property may carry several annotations, and each recognized one is applied on its own,
		// so one property can be set more than once in this loop.
		for (PropertyAnnotation propertyAnnotation : propertiesAnnotations) {
        	String propertyName = propertyAnnotation.getPropertyName();
        	for (Annotation annotation : propertyAnnotation.getAnnotations()) {
	        	if (annotation instanceof SubContext) {
	        		setEntrySubContextProperty(entryClass, entry, xri, xriParent, (SubContext) annotation, propertyName, xdiResponses);
	        	} else if (annotation instanceof Relational) {
	        		setEntryRelationalProperty(entryClass, entry, xri, xriParent, (Relational) annotation, propertyName, xdiResponses);
	        	} else if (annotation instanceof LinkContract) {
	        		// A @LinkContract property requires @LinkContractRules on the class. Only the
	        		// first rules annotation is used, and its xri is what the parser searches the
	        		// responses for.
	        		checkEntryClassLinkContracts(entryClass);

	                List<Annotation> linkContractRules = getEntryTypeAnnotations(entryClass, LinkContractRules.class);
	        		setEntryLinkContractProperty(entryClass, entry, xri, xriParent, (LinkContractRules) linkContractRules.get(0), propertyName, xdiResponses);
	        	} else if (annotation instanceof Attribute) {
	        		setEntryAttributeProperty(entryClass, entry, xri, xriParent, (Attribute) annotation, propertyName, xdiResponses);
	        	} else if (annotation instanceof AttributeList) {
	        		setEntryAttributeProperties(entryClass, entry, xri, xriParent, (AttributeList) annotation, propertyName, xdiResponses);
	        	}
        	}
		}
        // Runs only after every property has been filled in, so the entry is marked initialized
        // with its loaded values already in place.
        XdiBeanInitializer.setInitialized(entry);

		return entry;
	}

	/*
	 * Set subcontext property 
	 */
	private void setEntrySubContextProperty(Class<?> entryClass, Object entry, String xri, String xriParent, SubContext subContext, String propertyName, List<String> xdiResponses) {
        // The setter's declared type decides the lookup. For a List property the subcontext name
        // is appended to the xri and no name is passed. For a single property the xri stays as is
        // and the name is passed separately.
        Setter setter = getSetter(entryClass, propertyName);
        boolean isList = ReflectHelper.assignableFrom(ReflectHelper.getSetterType(setter), List.class);
        Class<?> baseType = ReflectHelper.getSetterBaseType(setter);

		// Example: xri "!1" and name "+home" search "!1+home" with name "" for a List, but "!1"
		// with name "+home" for a single value.
		String subContextXri = isList ? (xri + subContext.name()) : (xri);
		String subContextName = isList ? "" : subContext.name();
		List<?> foundSubContexts = xdiResponseParser.getSubContexts(this, baseType, subContextXri, xriParent, subContextName, xdiResponses);
		log.debug("For '{}' found next subcontexts {}", propertyName, foundSubContexts);
		// The List versus single-value handling, including the more-than-one error, is shared with
		// relations.
		setEntryXriNodeProperty(setter, entry, propertyName, foundSubContexts);
	}

	/*
	 * Set relational property 
	 */
	private void setEntryRelationalProperty(Class<?> entryClass, Object entry, String xri, String xriParent, Relational relational, String propertyName, List<String> xdiResponses) {
        Setter setter = getSetter(entryClass, propertyName);
        Class<?> baseType = ReflectHelper.getSetterBaseType(setter);

		// Relations are searched under the entry's own xri and parent by the annotation's name.
		// The element type comes from the setter's base type.
		List<?> foundRelations = xdiResponseParser.getRelations(this, baseType, xri, xriParent, relational.name(), xdiResponses);
		log.debug("For '{}' found next relations {}", propertyName, foundRelations);
		setEntryXriNodeProperty(setter, entry, propertyName, foundRelations);
	}

	/*
	 * Set link contract property 
	 */
	private void setEntryLinkContractProperty(Class<?> entryClass, Object entry, String xri, String xriParent, LinkContractRules linkContractRules, String propertyName, List<String> xdiResponses) {
        Setter setter = getSetter(entryClass, propertyName);
        Class<?> baseType = ReflectHelper.getSetterBaseType(setter);
		// Unlike the node and attribute setters, the found list is assigned whole through
		// setPropertyValue. There is no single-value branch, so the property receives a List.
		List<XriLinkContract> foundLinkContracts = xdiResponseParser.getLinkContracts(this, (Class<? extends XriLinkContract>) baseType, xri, xriParent, linkContractRules.xri(), xdiResponses);
		log.debug("For '{}' found next link contracts {}", propertyName, foundLinkContracts);
		setPropertyValue(entryClass, entry, propertyName, foundLinkContracts);
	}

	/*
	 * Set attribute property 
	 */
	private void setEntryAttributeProperty(Class<?> entryClass, Object entry, String xri, String xriParent, Attribute attribute, String propertyName, List<String> xdiResponses) {
        Setter setter = getSetter(entryClass, propertyName);
        Class<?> baseType = ReflectHelper.getSetterBaseType(setter);
        // A String property is parsed as a plain XriAttribute. setEntryXriAttributeProperty later
        // unwraps it to its value.
        if (ReflectHelper.assignableFrom(baseType, String.class)) {
        	baseType = XriAttribute.class;
        }
        
		// Only the single annotated name is requested from the parser.
		List<XriAttribute> foundAttributes = xdiResponseParser.getAttributes(this, (Class<? extends XriAttribute>) baseType, xri, xriParent, Collections.singletonList(attribute.name()), xdiResponses);
		log.debug("For '{}' found next attributes {}", propertyName, foundAttributes);
		setEntryXriAttributeProperty(setter, entry, propertyName, foundAttributes);
	}

	/*
	 * Set attribute properties 
	 */
	private void setEntryAttributeProperties(Class<?> entryClass, Object entry, String xri, String xriParent, AttributeList attributeList, String propertyName, List<String> xdiResponses) {
        Setter setter = getSetter(entryClass, propertyName);
        Class<?> baseType = ReflectHelper.getSetterBaseType(setter);

        // The names of all nested @Attribute entries are requested in one parser call, and all
        // matches go into the one property.
        List<String> attributesList = new ArrayList<String>();
        for (Attribute attribute : attributeList.attribute()) {
        	attributesList.add(attribute.name());
        }
        
		List<XriAttribute> foundAttributes = xdiResponseParser.getAttributes(this, (Class<? extends XriAttribute>) baseType, xri, xriParent, attributesList, xdiResponses);
		log.debug("For '{}' found next attributes {}", propertyName, foundAttributes);
		setEntryXriAttributeProperty(setter, entry, propertyName, foundAttributes);
	}


	/*
	 * Set entry node property 
	 */
	private void setEntryXriNodeProperty(Setter setter, Object entry, String propertyName, List<?> xriNodes) {
		// Set found values
        boolean isList = ReflectHelper.assignableFrom(ReflectHelper.getSetterType(setter), List.class);
        // A List property takes the found list as it is, even when it is empty.
        if (isList) {
    		setter.set(entry, xriNodes);
		} else {
			// A single-valued property with more than one match is an error. With no match the
			// setter is not called, so the property keeps whatever the new instance holds.
			if (xriNodes.size() > 1) {
				throw new MappingException(String.format("Found more than one value for single value property '%s'", propertyName));
			}
			
			Object value = null;
			if (xriNodes.size() == 0) {
				return;
			} else {
				value = xriNodes.get(0);
			}

			setter.set(entry, value);
    	}
	}

	/*
	 * Set attribute property 
	 */
	private void setEntryXriAttributeProperty(Setter setter, Object entry, String propertyName, List<? extends XriAttribute> xriAttributes) {
		// Set found values
        boolean isList = ReflectHelper.assignableFrom(ReflectHelper.getSetterType(setter), List.class);
        if (isList) {
        	setter.set(entry, xriAttributes);
		} else {
			if (xriAttributes.size() > 1) {
				throw new MappingException(String.format("Found more than one value for single value property '%s'", propertyName));
			}
			
			Object value = null;
			if (xriAttributes.size() == 0) {
				return;
			} else {
		        // For a String property only the attribute's value is stored, e.g. attribute
		        // "+name!" with value "Bob" sets "Bob". Any other type receives the XriAttribute
		        // itself.
		        Class<?> baseType = ReflectHelper.getSetterBaseType(setter);
		        if (ReflectHelper.assignableFrom(baseType, String.class)) {
		        	value = xriAttributes.get(0).getValue();
		        } else {
		        	value = xriAttributes.get(0);
		        }
			}

			setter.set(entry, value);
    	}
	}

	/*
	 * Get entry class
	 */
	private Class<?> getEntryClass(Object entry) {
		// Uses the runtime class, so a proxied entry is inspected through its proxy class. persist
		// relies on this to detect XdiProxy.
		return entry.getClass();
	}

	/*
	 * Build XDI request to add or remove entry context
	 */
	private XdiRequest buildXdiRequestForContext(Object entry, OperationType operationType, String xdiLinkContract, String xri, String xriParent) {
		List<String> xdiMessages = new ArrayList<String>();

		// DEL sends the concatenated path. ADD and GET send a statement linking parent to xri
		// through XRI_ROOT. Any other operation yields a request with no messages.
		switch (operationType) {
			case DEL: {
		        xdiMessages.add(String.format("%s%s", xriParent, xri));
		        break;
			}
			case GET: 
			case ADD: {
				// A parent equal to OGM_ROOT is rewritten: the xri gets OGM_ROOT as a prefix and
				// XRI_ROOT becomes the subject. Example: parent "@" and xri "!1" give "()/()/@!1",
				// while parent "@a" gives "@a/()/!1".
				if (xriParent.equals(OGM_ROOT)) {
					xriParent = XRI_ROOT;
					xri = OGM_ROOT + xri;
				}
		        xdiMessages.add(String.format("%s/%s/%s", xriParent, XRI_ROOT, xri));
		        break;
			}
			default:
				break;
		}

		// An Object array is passed because there are three placeholders.
		log.debug("{} context. Link contract: {} ::: XDI messages: {}", new Object[] { operationType.getXri(), xdiLinkContract, xdiMessages });

		return new XdiRequest(operationType, xdiLinkContract, xdiMessages);
	}

	/*
	 * Build XDI request to add or remove relations
	 */
	private List<XdiRequest> buildXdiRequestForRelations(Object entry, String xdiLinkContract, List<PropertyAnnotation> propertiesAnnotations, String xriPath) {
		// Relations whose name equals the SYNONYM symbol are written in one direction only. Every
		// other relation also gets its reverse statement.
		String isStatement = Symbols.SYNONYM.getValue();
		
		List<String> xdiAddMessages = new ArrayList<String>();
        List<String> xdiDelMessages = new ArrayList<String>();

		for (PropertyAnnotation propertyAnnotation : propertiesAnnotations) {
        	Annotation annotation = ReflectHelper.getAnnotationByType(propertyAnnotation.getAnnotations(), Relational.class);
        	if (annotation == null) {
        		continue;
        	}

			String propertyName = propertyAnnotation.getPropertyName();
			String relationName = ((Relational) annotation).name();
    		// Current values come from the getter. Previous values come only from a proxy's
    		// modified properties, so a plain object, or a proxy whose property was not modified,
    		// has no previous relations, and every current relation counts as new.
    		List<Object> relations = getRelations(entry, propertyName);
    		List<Object> sourceRelations = getSourceRelations(entry, propertyName);
    		// Both sides are keyed by parent+xri, so two relation objects with the same path count
    		// as one, and a changed relation is detected by path alone.
    		Map<String, XriNode> relationsXriNodeMap = getRelationsXriNodeMap(relations);
    		Map<String, XriNode> sourceRelationsXriNodeMap = getRelationsXriNodeMap(sourceRelations);
    		
    		// A path present before but not now produces DEL messages. Example: relation
    		// "+friend", entry "@a!1" and removed target "@b!2" give "@b!2/+friend/@a!1" and
    		// "@a!1/+friend/@b!2".
    		for (Map.Entry<String, XriNode> sourceRelationEntry : sourceRelationsXriNodeMap.entrySet()) {
    			if (!relationsXriNodeMap.containsKey(sourceRelationEntry.getKey())) {
    				XriNode xriNode = sourceRelationEntry.getValue();
    				String xriValue = xriNode.getXriParent() + xriNode.getXri();
    				// Remove reverse relations
    				if (!isStatement.equals(relationName)) {
        		    	xdiDelMessages.add(String.format("%s/%s/%s", xriValue, relationName, xriPath));
    				}
    				xdiDelMessages.add(String.format("%s/%s/%s", xriPath, relationName, xriValue));
    				
    			}
    		}

    		// A path present now but not before produces ADD messages in the same two forms. A
    		// path present on both sides produces nothing.
    		for (Map.Entry<String, XriNode> relationEntry : relationsXriNodeMap.entrySet()) {
    			if (!sourceRelationsXriNodeMap.containsKey(relationEntry.getKey())) {
    				XriNode xriNode = relationEntry.getValue();
    				String xriValue = xriNode.getXriParent() + xriNode.getXri();
    				// Add reverse relations
    				if (!isStatement.equals(relationName)) {
        		    	xdiAddMessages.add(String.format("%s/%s/%s", xriValue, relationName, xriPath));
    				}
    				xdiAddMessages.add(String.format("%s/%s/%s", xriPath, relationName, xriValue));
    			}
    		}
		}

		log.debug("Add relation. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiAddMessages);
		log.debug("Del relation. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiDelMessages);

        // Build requests
        List<XdiRequest> xdiRequests = new ArrayList<XdiRequest>();
        // Messages of all @Relational properties are merged into at most one DEL and one ADD
        // request, and DEL is queued first.
        if (xdiDelMessages.size() > 0) {
            xdiRequests.add(new XdiRequest(OperationType.DEL, xdiLinkContract, xdiDelMessages));
        }
        if (xdiAddMessages.size() > 0) {
            xdiRequests.add(new XdiRequest(OperationType.ADD, xdiLinkContract, xdiAddMessages));
        }
        
		return xdiRequests;
	}

	/*
	 * Build XDI request to add, modify or remove attributes
	 */
	private List<XdiRequest> buildXdiRequestForAttributes(Class<?> entryClass, Object entry, String xdiLinkContract, List<PropertyAnnotation> propertiesAnnotations, String xriPath) {
		// Current and previous values are gathered into parallel lists: one item per @Attribute
		// property plus one per element of each @AttributeList property.
		List<XriAttribute> xriAttributes = new ArrayList<XriAttribute>();
		List<XriAttribute> sourceXriAttributes = new ArrayList<XriAttribute>();
		for (PropertyAnnotation propertyAnnotation : propertiesAnnotations) {
        	Annotation annotation = ReflectHelper.getAnnotationByType(propertyAnnotation.getAnnotations(), Attribute.class);
        	if (annotation == null) {
        		continue;
        	}

			String propertyName = propertyAnnotation.getPropertyName();
		    Attribute attribute = (Attribute) annotation;
		    Object attributeValue = getPropertyValue(entryClass, entry, propertyName);
		    XriAttribute xriAttribute = getXriAttribute(entryClass, attribute, propertyName, attributeValue);
		    // For a proxy, the previous value must be recorded in its modified properties, or
		    // MappingException is thrown. For a plain object the previous value is null, so every
		    // non-null current value becomes an ADD.
		    XriAttribute sourceXriAttribute = getSourceXriAttribute(entryClass, entry, attribute, propertyName);

		    xriAttributes.add(xriAttribute);
		    sourceXriAttributes.add(sourceXriAttribute);
		}

		for (PropertyAnnotation propertyAnnotation : propertiesAnnotations) {
        	Annotation annotation = ReflectHelper.getAnnotationByType(propertyAnnotation.getAnnotations(), AttributeList.class);
        	if (annotation == null) {
        		continue;
        	}

			String propertyName = propertyAnnotation.getPropertyName();
		    AttributeList attributeList = (AttributeList) annotation;
		    // For list properties, the current list comes from the getter and the previous one
		    // from the proxy, each element rewrapped with its nested annotation's data type.
		    List<XriAttributeWithDataType> xriAttributesList = getXriAttributes(entryClass, entry, propertyName, attributeList);
		    List<XriAttributeWithDataType> sourceXriAttributesList = getSourceXriAttributes(entryClass, entry, propertyName, attributeList);

		    xriAttributes.addAll(xriAttributesList);
		    sourceXriAttributes.addAll(sourceXriAttributesList);
		}
    		
		// Both maps are keyed by attribute name. A name produced twice on one side, e.g. by an
		// @Attribute and an @AttributeList element, throws MappingException.
		Map<String, XriAttribute> attributesXriAttributeMap = getAttributesXriAttributeMap(xriAttributes);
		Map<String, XriAttribute> sourceAttributesXriAttributeMap = getAttributesXriAttributeMap(sourceXriAttributes);

		List<String> xdiAddMessages = new ArrayList<String>();
		List<String> xdiModMessages = new ArrayList<String>();
        List<String> xdiDelMessages = new ArrayList<String>();
        
		// A name present before but absent now is deleted with an empty data literal, e.g.
		// "@a!1/+name!/(data:,)".
		for (Map.Entry<String, XriAttribute> sourceAttributeEntry : sourceAttributesXriAttributeMap.entrySet()) {
			if (!attributesXriAttributeMap.containsKey(sourceAttributeEntry.getKey())) {
				XriAttribute xriAttribute = sourceAttributeEntry.getValue();
    	    	xdiDelMessages.add(String.format("%s/%s/(data:,%s)", xriPath, xriAttribute.getName(), ""));
			}
		}

		// An attribute with a non-null previous value becomes a DEL when it is now null, and a MOD
		// only when the value changed. Otherwise, a non-null value becomes an ADD, for example
		// "@a!1/+name!/(data:,Bob)".
		for (Map.Entry<String, XriAttribute> attributeEntry : attributesXriAttributeMap.entrySet()) {
			// A previous entry whose value is null falls into the ADD branch, the same as a name
			// with no previous entry at all.
			XriAttribute sourceXriAttribute = sourceAttributesXriAttributeMap.get(attributeEntry.getKey());
			if ((sourceXriAttribute != null) && (sourceXriAttribute.getValue() != null)) {
				XriAttribute xriAttribute = attributeEntry.getValue();
				if (xriAttribute.getValue() == null) {
					xdiDelMessages.add(String.format("%s/%s/(data:,%s)", xriPath, xriAttribute.getName(), ""));
				} else if (!MappingHelper.equals(sourceXriAttribute.getValue(), xriAttribute.getValue())) {
					xdiModMessages.add(String.format("%s/%s/(data:,%s)", xriPath, xriAttribute.getName(), xriAttribute.getValue()));
		    	}
			} else {
				XriAttribute xriAttribute = attributeEntry.getValue();
				if (xriAttribute.getValue() != null) {
					xdiAddMessages.add(String.format("%s/%s/(data:,%s)", xriPath, xriAttribute.getName(), xriAttribute.getValue()));
				}
			}
		}

        log.debug("Add attribute. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiAddMessages);
        log.debug("Mod attribute. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiModMessages);
        log.debug("Del attribute. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiDelMessages);

        // Build requests
        List<XdiRequest> xdiRequests = new ArrayList<XdiRequest>();
        // Requests are ordered DEL, ADD, MOD, each bundling the matching messages of all the
        // entry's attributes.
        if (xdiDelMessages.size() > 0) {
            xdiRequests.add(new XdiRequest(OperationType.DEL, xdiLinkContract, xdiDelMessages));
        }
        if (xdiAddMessages.size() > 0) {
            xdiRequests.add(new XdiRequest(OperationType.ADD, xdiLinkContract, xdiAddMessages));
        }
        if (xdiModMessages.size() > 0) {
            xdiRequests.add(new XdiRequest(OperationType.MOD, xdiLinkContract, xdiModMessages));
        }
        
		return xdiRequests;
	}
	
	/*
	 * Build XDI request to add or remove link contracts
	 */
	private List<XdiRequest> buildXdiRequestForLinkContracts(Class<?> entryClass, Object entry, String xdiLinkContract, String xriParentValue) {
        // A proxied entry gets no link contract requests; persist treats the null as "nothing to
        // add".
        boolean isXdiProxy = ReflectHelper.assignableFrom(entryClass, XdiProxy.class);
        if (isXdiProxy) {
        	return null;
        }

        // An absent @LinkContract property, a null list or an empty list all yield null.
        List<XriLinkContract> xriLinkContracts = getXriLinkContracts(entryClass, entry);
        if ((xriLinkContracts == null) || (xriLinkContracts.size() == 0)){
        	return null;
        }

		List<String> xdiAddMessages = new ArrayList<String>();
		List<String> xdiDelMessages = new ArrayList<String>();
		
        // Here @LinkContractRules is mandatory, so an entry holding contracts but no class-level
        // rules fails.
        LinkContractRules xriLinkContractRules = getXriLinkContractRules(entryClass, true);
        // Add root link contract
        xdiAddMessages.add(String.format("%s/%s/%s", xriParentValue, XRI_ROOT, xriLinkContractRules.xri()));

        // Every contract then sits under base+rulesXri, e.g. "@a!1+lc".
        String currentXriParentValue = xriParentValue + xriLinkContractRules.xri();
        for (XriLinkContract xriLinkContract: xriLinkContracts) {
        	String xri = xriLinkContract.getXri();
        	OperationType[] operations = xriLinkContract.getOperations();
    		// Each contract needs a non-empty xri and at least one operation. The first invalid
    		// contract aborts the whole build with MappingException.
    		if (MappingHelper.isEmpty(xri)) {
    			throw new MappingException("XriLinkContract should has non empty 'xri' attribute");
    		}
    		if ((operations == null) || (operations.length == 0)) {
    			throw new MappingException("XriLinkContract should has non empty 'operations' attribute");
    		}

    		// There are two statements per contract: the contract under the rules context, then
    		// "$do" under the contract. Example: "@a!1+lc/()/+read" and "@a!1+lc+read/()/$do".
    		xdiAddMessages.add(String.format("%s/%s/%s", currentXriParentValue, XRI_ROOT, xri));
    		xdiAddMessages.add(String.format("%s/%s/%s", currentXriParentValue + xri, XRI_ROOT, "$do"));

    		// This is the subject for the operation and rule statements, e.g. "@a!1+lc+read$do".
    		String xriRelationalParentContext = currentXriParentValue + xri + "$do";
    		for (OperationType operation : operations) {
                // One statement per operation, each pointing back to the base context, with the
                // operation's xri as the predicate.
                xdiAddMessages.add(String.format("%s/%s/%s", xriRelationalParentContext, operation.getXri(), xriParentValue));
    		}
    		// The contract type selects the rule form: SELF adds one statement, IF adds the rule
    		// structure, and any other type, including null, throws.
    		if (RuleType.SELF.equals(xriLinkContract.getType())) {
                xdiAddMessages.add(String.format("%s/%s/%s", xriRelationalParentContext, RuleType.SELF.getXri(), xriParentValue));
    		} else if (RuleType.IF.equals(xriLinkContract.getType())) {
    			// An IF contract needs a rule with a condition and at least one expression, and
    			// each expression needs a non-empty xri and expression text.
    			XriRule rule = xriLinkContract.getRule();
    			if (rule == null) {
    				throw new MappingException("XriLinkContract should has non empty 'rule' attribute");
    			}
    			List<XriExpression> expressions = rule.getExpressions();
    			if (rule.getCondition() == null) {
    				throw new MappingException("XriRule should has non empty 'condition' attribute");
    			}
    			if ((expressions == null) || (expressions.size() == 0)) {
    				throw new MappingException("XriRule should has non empty 'expressions' attribute");
    			}

    			// First the IF node under the "$do" context, then the condition node under the IF
    			// context.
    			xdiAddMessages.add(String.format("%s/%s/%s", xriRelationalParentContext, XRI_ROOT, RuleType.IF.getXri()));
    			xdiAddMessages.add(String.format("%s%s/%s/%s", xriRelationalParentContext, RuleType.IF.getXri(), XRI_ROOT, rule.getCondition().getXri()));

    			for (XriExpression expression : expressions) {
    				if (MappingHelper.isEmpty(expression.getXri())) {
    					throw new MappingException("XriExpression should has non empty 'xri' attribute");
    				}
    				if (MappingHelper.isEmpty(expression.getExpression())) {
    					throw new MappingException("XriExpression should has non empty 'expression' attribute");
    				}
    				
    				// Each expression is stored as a data literal under the condition context and
    				// keyed by its own xri, such as "!1" from generateDefaultLinkContracts.
    				xdiAddMessages.add(String.format("%s%s%s/%s/(data:,%s)", xriRelationalParentContext, RuleType.IF.getXri(), rule.getCondition().getXri(), expression.getXri(), expression.getExpression()));
    			}
    		} else {
    			throw new MappingException("XriLinkContract should has non empty 'type' attribute");
    		}
        }

        log.debug("Add link contract. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiAddMessages);
        log.debug("Del link contract. Link contract: {} ::: XDI messages: {}", xdiLinkContract, xdiDelMessages);
        
        // Build requests
        List<XdiRequest> xdiRequests = new ArrayList<XdiRequest>();
        if (xdiDelMessages.size() > 0) {
            xdiRequests.add(new XdiRequest(OperationType.DEL, xdiLinkContract, xdiDelMessages));
        }
        if (xdiAddMessages.size() > 0) {
            xdiRequests.add(new XdiRequest(OperationType.ADD, xdiLinkContract, xdiAddMessages));
        }
        
		return xdiRequests;
	}

	/*
	 * Extract relations
	 */
	private Map<String, XriNode> getRelationsXriNodeMap(List<Object> relations) {
		// A null list is treated as empty.
		if (relations == null) {
			return new HashMap<String, XriNode>(0);
		}

		Map<String, XriNode> result = new HashMap<String, XriNode>(relations.size());

		for (Object relation : relations) {
		    // A null element is rejected rather than skipped, since it has no path to key on.
		    if (relation == null) {
		    	throw new MappingException(String.format("Property annotated with annotation @%s should not has null values", Relational.class.getSimpleName()));
		    }

		    Class<?> entryRelationClass = getEntryClass(relation);
		    // Each related object must itself have non-null @Xri and @XriParent values.
		    String xri = getXriValue(entryRelationClass, relation, true);
            String xriParent = getXriParentValue(entryRelationClass, relation, true);
		    String xriPath = xriParent + xri;
		    
		    // A later relation with the same path replaces the earlier one.
		    result.put(xriPath, new XriNode(xri, xriParent));
		}
        
		return result;
	}
	
	/*
	 * Get attributes map
	 */
	private Map<String, XriAttribute> getAttributesXriAttributeMap(List<XriAttribute> xriAttributes) {
		// Insertion order is not kept, so the message order in the builders follows HashMap
		// iteration.
		Map<String, XriAttribute> result = new HashMap<String, XriAttribute>(xriAttributes.size());
		
		for (XriAttribute xriAttribute : xriAttributes) {
			if (result.containsKey(xriAttribute.getName())) {
				throw new MappingException(String.format("Property '%s' annotated with annotation @%s or @%s is defined more than one time",
						xriAttribute.getName(), Attribute.class.getSimpleName(), AttributeList.class.getSimpleName()));
			}
			
			result.put(xriAttribute.getName(), xriAttribute);
		}
		
		return result;
	}
	
	/*
	 * Get object relations 
	 */
	private List<Object> getRelations(Object entry, String propertyName) {
	    Class<?> entryClass = getEntryClass(entry);

	    Getter getter = getGetter(entryClass, propertyName);
	    Object object = getter.get(entry);
	    
	    // Only the declared return type is checked. A null list becomes empty, so setting a
	    // proxy's relation property to null deletes every relation recorded as previous.
	    if (ReflectHelper.assignableFrom(getter.getReturnType(), List.class)) {
			if (object == null) {
				return new ArrayList<Object>(0);
			}
			return (List<Object>) object;
	    }
	    
	    // A @Relational property that is not a List is a mapping error.
	    throw new MappingException(String.format("Property '%s.%s' annotated with annotation @%s should has List type", entryClass.getSimpleName(), propertyName, Relational.class.getSimpleName()));
	}
	
	/*
	 * Get object source relations 
	 */
	private List<Object> getSourceRelations(Object entry, String propertyName) {
	    // For a proxy, whatever is recorded under the property name in its modified properties is
	    // used as the previous state. A property without a record yields an empty list.
	    if (entry instanceof XdiProxy) {
	    	XdiProxy xdiProxy = (XdiProxy) entry;
	    	if (xdiProxy.getModifiedProperties().containsKey(propertyName)) {
	    		return (List<Object>) xdiProxy.getModifiedProperties().get(propertyName);
	    	}
	    }

		return new ArrayList<Object>(0);
	}
	
	/*
	 * Verify response
	 */
	private boolean isValidResponse(List<String> xdiResponses) {
		boolean valid = true;
		// Only the prefix of each line is checked; an empty list counts as valid.
		for (String xdiResponse : xdiResponses) {
			if (xdiResponse.startsWith("$false")) {
				valid = false;
				break;
			}
		}
		
		return valid;
	}

	/**
	 * Executes one XDI request
	 * 
	 * @param xdiRequest XDI request
	 */
	protected abstract List<String> executeXdiRequest(XdiRequest xdiRequest);

	/**
	 * Executes XDI requests
	 * 
	 * @param xdiRequests XDI requests
	 */
	protected abstract List<String> executeXdiRequests(List<XdiRequest> xdiRequests);

    /**
     * Generate new context node index
     * 
     * @param xri XRI address of context node
     */
	protected abstract String generateNewContextNodeIndex(String xri);

	/**
     * Get object XRI value
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param mandatory Mandatory indicator 
     * @return XRI value
     */
    protected <T> String getXriValue(Class<T> entryClass, Object entry, boolean mandatory) {
    	// Thin wrapper over getStringPropertyValue for @Xri.
    	return getStringPropertyValue(entryClass, entry, mandatory, Xri.class);
    }

    /**
     * Set object XRI value
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param xri XRI value
     */
    private void setXriValue(Class<?> entryClass, Object entry, String xri) {
    	// Requires exactly one @Xri property with a setter; zero or more than one throws.
    	setEntrySinglePropertyValueByAnnotation(entryClass, entry, xri, Xri.class);
    }
    
    /**
     * Returns setter for XRI value 
     * 
     * @param entryClass Class of base type
     */
    public Setter getXriSetter(Class<?> entryClass) {
    	return getEntrySingleSetterByAnnotation(entryClass, Xri.class);
	}

    /**
     * Get object XRI parent value
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param mandatory Mandatory indicator 
     * @return XRI value
     */
    protected <T> String getXriParentValue(Class<T> entryClass, Object entry, boolean mandatory) {
    	return getStringPropertyValue(entryClass, entry, mandatory, XriParent.class);
    }

    /**
     * Set object XRI parent value
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param value XRI parent value
     */
    private void setXriParentValue(Class<?> entryClass, Object entry, Object value) {
    	// The value is typed Object, unlike the other two setters, and is passed to the setter
    	// unchanged.
    	setEntrySinglePropertyValueByAnnotation(entryClass, entry, value, XriParent.class);
    }
    
    /**
     * Returns setter for XRI parent value 
     * 
     * @param entryClass Class of base type
     */
    public Setter getXriParentSetter(Class<?> entryClass) {
    	return getEntrySingleSetterByAnnotation(entryClass, XriParent.class);
	}

    /**
     * Get object XRI actual link contract
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param mandatory Mandatory indicator 
     * @return XRI actual link contract
     */
    protected <T> String getXriActualLinkContract(Class<T> entryClass, Object entry, boolean mandatory) {
    	// Same rules as getXriValue, applied to @ActualLinkContract.
    	return getStringPropertyValue(entryClass, entry, mandatory, ActualLinkContract.class);
    }

    /**
     * Set object XRI actual linkContract
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param xri XRI actual linkContract
     */
    private void setXriActualLinkContract(Class<?> entryClass, Object entry, String xri) {
    	setEntrySinglePropertyValueByAnnotation(entryClass, entry, xri, ActualLinkContract.class);
    }

    /**
     * Get entry link contract rules
     * 
     * @param entryClass Class of base type
     * @param mandatory Mandatory indicator 
     * @return Link contract rules
     */
    private LinkContractRules getXriLinkContractRules(Class<?> entryClass, boolean mandatory) {
        // Only the first @LinkContractRules annotation is returned. When none exists, the
        // mandatory flag decides between throwing and returning null.
        List<Annotation> linkContractAnnotations = getEntryTypeAnnotations(entryClass, LinkContractRules.class);
        if (linkContractAnnotations.size() == 0) {
        	if (mandatory) {
				throw new MappingException(String.format("Entry '%s' should has '@%s' annotation", entryClass.getSimpleName(), LinkContractRules.class.getSimpleName()));
        	}
        	return null;
        }

        return (LinkContractRules) linkContractAnnotations.get(0);
    }
    
    /**
     * Get link contracts
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @return Entry link contracts
     */
    @SuppressWarnings("unchecked")
	private <T> List<XriLinkContract> getXriLinkContracts(Class<T> entryClass, Object entry) {
        // A non-mandatory lookup, so a class with no @LinkContract property has no contracts. More
        // than one such property still throws.
        Getter propertyGetter = getEntrySingleGetterByAnnotation(entryClass, false, LinkContract.class);
        if (propertyGetter == null) {
        	return null;
        }

        Object propertyValue = propertyGetter.get(entry);
        // The property must be declared as a List of an XriLinkContract subtype. A null value is
        // treated the same as a missing property.
        if (ReflectHelper.assignableFrom(propertyGetter.getReturnType(), List.class) &&
        	ReflectHelper.assignableFrom(ReflectHelper.getListType(propertyGetter), XriLinkContract.class)) {
			if (propertyValue == null) {
				return null;
			}
        	return (List<XriLinkContract>) propertyValue;
        }
        
        throw new MappingException(String.format("Entry '%s' should has List<? extends %s> property wich annotated with '@%s'", entryClass.getSimpleName(), XriLinkContract.class.getSimpleName(), LinkContract.class.getSimpleName()));
	}

    /**
     * Get object attributes
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param propertyName Name of property
     * @return object attributes
     */
    @SuppressWarnings("unchecked")
	private <T> List<XriAttribute> getEntryXriAttributesList(Class<T> entryClass, Object entry, String propertyName) {
        Getter propertyGetter = getGetter(entryClass, propertyName);
        if (propertyGetter == null) {
			throw new MappingException(String.format("Entry '%s' should has getter for property '%s'", entryClass.getSimpleName(), propertyName));
        }

        Object propertyValue = propertyGetter.get(entry);
        // A null list becomes empty, so clearing an @AttributeList property on a proxy deletes
        // every attribute recorded as previous.
        if (ReflectHelper.assignableFrom(propertyGetter.getReturnType(), List.class) &&
            ReflectHelper.assignableFrom(ReflectHelper.getListType(propertyGetter), XriAttribute.class)) {
			if (propertyValue == null) {
				return new ArrayList<XriAttribute>(0);
			}
        	return (List<XriAttribute>) propertyValue;
        }
        
        throw new MappingException(String.format("Entry '%s' should has List<? extends %s> property wich annotated with '@%s'", entryClass.getSimpleName(), XriAttribute.class.getSimpleName(), AttributeList.class.getSimpleName()));
	}

    /**
     * Get entry source attributes 
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param propertyName Name of property
     * @return entry source attributes 
     */
	@SuppressWarnings("unchecked")
	private <T> List<XriAttribute> getEntrySourceXriAttributesList(Class<T> entryClass, Object entry, String propertyName) {
	    // Same source rule as getSourceRelations: a proxy's recorded value is used, and anything
	    // else gives an empty list.
	    if (entry instanceof XdiProxy) {
	    	XdiProxy xdiProxy = (XdiProxy) entry;
	    	if (xdiProxy.getModifiedProperties().containsKey(propertyName)) {
	    		return (List<XriAttribute>) xdiProxy.getModifiedProperties().get(propertyName);
	    	}
	    }

		return new ArrayList<XriAttribute>(0);
	}

    /**
     * Get object propertyValue for specified annotations
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param mandatory Mandatory indicator 
     * @param annotationTypes Annotation types
     * @return Property propertyValue
     */
    private <T> String getStringPropertyValue(Class<T> entryClass, Object entry, boolean mandatory, Class<?> ... annotationTypes) {
    	// The mandatory flag only covers a null or non-String value. A missing annotated property
    	// still throws inside getEntrySinglePropertyValueByAnnotation.
    	Object propertyValue = getEntrySinglePropertyValueByAnnotation(entryClass, entry, mandatory, annotationTypes);
    	if (propertyValue instanceof String) {
    		// Returns the value unchanged in effect, since it is already a String.
    		return String.valueOf(propertyValue);
    	}
    	
    	if (mandatory) {
			throw new MappingException(String.format("Entry '%s' should has not null property wich annotated with '@%s'", entryClass.getSimpleName(), annotationTypes[0].getSimpleName()));
    	}
    	
    	return null;
    }

    /**
     * Get object single propertyValue for specified annotations
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param mandatory Mandatory indicator 
     * @param annotationTypes Annotation types
     * @return Property propertyValue
     */
    private <T> Object getEntrySinglePropertyValueByAnnotation(Class<T> entryClass, Object entry, boolean mandatory, Class<?> ... annotationTypes) {
        // When the getter lookup returns null (no annotated property and not mandatory) this
        // throws anyway, so callers never get a null getter from here.
        Getter propertyGetter = getEntrySingleGetterByAnnotation(entryClass, mandatory, annotationTypes);
        if (propertyGetter == null) {
			throw new MappingException(String.format("Entry '%s' should has property wich annotated with '@%s'", entryClass.getSimpleName(), annotationTypes[0].getSimpleName()));
        }
        
        return propertyGetter.get(entry);
	}

    /**
     * Get object property value by property name
     */
    private <T> Object getPropertyValue(Class<T> entryClass, Object entry, String propertyName) {
        Getter propertyGetter = getGetter(entryClass, propertyName);
        if (propertyGetter == null) {
			throw new MappingException(String.format("Entry '%s' should has getter for property '%s'", entryClass.getSimpleName(), propertyName));
        }

        return propertyGetter.get(entry);
	}

    /**
     * Get object property getter for specified annotations
     * 
     * @param entryClass Class of base type
     * @param mandatory Mandatory indicator 
     * @param annotationTypes Annotation types
     * @return Property getter
     */
    private <T> Getter getEntrySingleGetterByAnnotation(Class<T> entryClass, boolean mandatory, Class<?> ... annotationTypes) {
    	// An empty annotation list is rejected. After that, exactly one annotated property is
    	// required, and zero is allowed only when not mandatory.
    	if (annotationTypes.length == 0) {
    		throw new MappingException("annotationTypes should be not empty");
    	}

        List<PropertyAnnotation> propertiesAnnotations = getEntryPropertyAnnotations(entryClass, annotationTypes);
        if (propertiesAnnotations.size() == 0) {
        	if (mandatory) {
        		throw new MappingException(String.format("Entry '%s' should has property with annotation '@%s'", entryClass.getSimpleName(), annotationTypes[0].getSimpleName()));
        	}
        	
        	return null;
        }
        // Two or more matching properties are always an error, whatever the mandatory flag.
        if (propertiesAnnotations.size() > 1) {
        	throw new MappingException(String.format("Entry '%s' should has only one property property with annotation '@%s'", entryClass.getSimpleName(), annotationTypes[0].getSimpleName()));
        }
        String propertyName = propertiesAnnotations.get(0).getPropertyName();
        Getter propertyGetter = getGetter(entryClass, propertyName);
        if (propertyGetter == null) {
			throw new MappingException(String.format("Entry '%s' should has getter for property '%s'", entryClass.getSimpleName(), propertyName));
        }

        return propertyGetter;
	}

    /**
     * Set property propertyValue
     * 
     * @param entryClass Class of base type
     * @param entry Entry of base type
     * @param value Property propertyValue
     * @param annotationTypes Annotation types
     */
    private <T> void setEntrySinglePropertyValueByAnnotation(Class<T> entryClass, Object entry, Object value, Class<?> ... annotationTypes) {
    	// Same one-property rule as the getter lookup, with no optional case.
    	Setter propertySetter = getEntrySingleSetterByAnnotation(entryClass, annotationTypes);
		propertySetter.set(entry, value);
	}

    /**
     * Set object property value by property name
     */
    private <T> void setPropertyValue(Class<T> entryClass, Object entry, String propertyName, Object value) {
        // Used for link contract lists, which bypass the List and single-value handling.
        Setter propertySetter = getSetter(entryClass, propertyName);
        if (propertySetter == null) {
			throw new MappingException(String.format("Entry '%s' should has setter for property '%s'", entryClass.getSimpleName(), propertyName));
        }

		propertySetter.set(entry, value);
	}

    /**
     * Get object property setter for specified annotations
     * 
     * @param entryClass Class of base type
     * @param annotationTypes Annotation types
     * @return Property setter
     */
    private <T> Setter getEntrySingleSetterByAnnotation(Class<T> entryClass, Class<?> ... annotationTypes) {
    	if (annotationTypes.length == 0) {
    		throw new MappingException("annotationTypes should be not empty");
    	}

        List<PropertyAnnotation> propertiesAnnotations = getEntryPropertyAnnotations(entryClass, annotationTypes);
        if (propertiesAnnotations.size() == 0) {
        	throw new MappingException(String.format("Entry '%s' should has property with annotation '@%s'", entryClass.getSimpleName(), annotationTypes[0].getSimpleName()));
        }
        if (propertiesAnnotations.size() > 1) {
        	throw new MappingException(String.format("Entry '%s' should has only one property property with annotation '@%s'", entryClass.getSimpleName(), annotationTypes[0].getSimpleName()));
        }
        String propertyName = propertiesAnnotations.get(0).getPropertyName();
        Setter propertySetter = getSetter(entryClass, propertyName);
        if (propertySetter == null) {
			throw new MappingException(String.format("Entry '%s' should has setter for property '%s'", entryClass.getSimpleName(), propertyName));
        }

        return propertySetter;
	}

    /**
     * Get getter for entry class type
     * 
     * @param entryClass Class of base type
     * @param propertyName Name of property
     * @return Getter
     */
    private <T> Getter getGetter(Class<T> entryClass, String propertyName) {
    	Getter getter;
    	
    	// The key is the fully qualified class name plus the property, e.g. "org.ex.Person.name".
    	// The unlocked read is the fast path, and the second read inside the lock stops two
    	// threads from resolving and storing the same getter.
    	String key = entryClass.getName() + "." + propertyName;
    	getter = classGetters.get(key);
    	if (getter == null) {
    		synchronized (classGettersLock) {
    			getter = classGetters.get(key);
    			if (getter == null) {
    				// A null result is stored but reads back as a miss, so it is resolved again on
    				// the next call.
    				getter = ReflectHelper.getGetter(entryClass, propertyName);
    				classGetters.put(key, getter);
    			}
			}
    	}

    	return getter;
    }
    
    /**
     * Get setter for entry class type
     * 
     * @param entryClass Class of base type
     * @param propertyName Name of property
     * @return Setter
     */
    private <T> Setter getSetter(Class<T> entryClass, String propertyName) {
    	Setter setter;
    	
    	// Same double-checked caching as getGetter, with the setter cache and its own lock.
    	String key = entryClass.getName() + "." + propertyName;
    	setter = classSetters.get(key);
    	if (setter == null) {
    		synchronized (classSettersLock) {
        		setter = classSetters.get(key);
        		if (setter == null) {
        			setter = ReflectHelper.getSetter(entryClass, propertyName);
        			classSetters.put(key, setter);
        		}
			}
    	}

    	return setter;
    }

    /**
     * Returns cloned value of entry property
     */
    public Object getClonedXdiEntryValue(Object obj, String propertyName) {
    	// Copies by the getter's declared type, not the value's runtime type. String, Date,
    	// Integer and String[] get new instances, any List type gets a shallow ArrayList copy, and
    	// other types throw.
    	if (obj == null) {
    		return null;
    	}
    	
        Class<?> entryClass = getEntryClass(obj);
		Getter getter = getGetter(entryClass, propertyName);
		Class<?> parameterType = ReflectHelper.getGetterType(getter);
		Object value = getter.get(obj);

		if (value == null) {
			return null;
		}

        if (parameterType.equals(String.class)) {
            return new String((String) value);
        } else if (parameterType.equals(Date.class)) {
            return ((Date) value).clone();
        } else if (parameterType.equals(Integer.class)) {
            return new Integer(((Integer) value).intValue());
        } else if (parameterType.equals(String[].class)) {
            String[] array = (String[]) value;
        	return Arrays.copyOf(array, array.length);
		} else if (ReflectHelper.assignableFrom(parameterType, List.class)) {
			// The new list shares its elements with the original.
			return new ArrayList<Object>((List<Object>) value);
        }

        throw new MappingException("Failed to clonde unsupported property type");
    }

    /**
     * Check entry class
     * 
     * @param entryClass Class of the entry
     */
    private boolean checkEntryClass(Class<?> entryClass) {
        // The method returns true or throws; it never returns false.
        if (entryClass == null) {
        	throw new MappingException("Entry class is null");
        }

        // A class-level @Context annotation is required for every entry class handled here.
        List<Annotation> entryTypeAnnotations = getEntryTypeAnnotations(entryClass, org.eldaro.oxmodel.annotation.xdi.Context.class);
        if (entryTypeAnnotations.size() == 0) {
        	throw new MappingException(String.format("Entry '%s' should has '@%s' annotation", entryClass.getSimpleName(), org.eldaro.oxmodel.annotation.xdi.Context.class.getSimpleName()));
        }

        // Check only one link contract property
        List<PropertyAnnotation> linkContractAnnotations = getEntryPropertyAnnotations(entryClass, LinkContract.class);
        // Zero @LinkContract properties is allowed; more than one is not.
        if (linkContractAnnotations.size() > 1) {
        	throw new MappingException(String.format("Entry '%s' should has only one property with '@%s' annotation", entryClass.getSimpleName(), LinkContract.class.getSimpleName()));
        }
        
        return true;
    }

    /**
     * Check entry class link contracts
     * 
     * @param entryClass Class of the entry
     */
    private boolean checkEntryClassLinkContracts(Class<?> entryClass) {
        // Called from createContextEntry only when a @LinkContract property is present.
        List<Annotation> entryTypeAnnotations = getEntryTypeAnnotations(entryClass, LinkContractRules.class);
        if (entryTypeAnnotations.size() == 0) {
        	throw new MappingException(String.format("Entry '%s' should has '@%s' annotation", entryClass.getSimpleName(), LinkContractRules.class.getSimpleName()));
        }
        
        return true;
    }

    /**
     * Find all entry annotations
     * 
     * @param entryClass Class of base type
     * @param annotationTypes Annotation types
     * @return List of annotations
     */
    private <T> List<Annotation> getEntryTypeAnnotations(Class<T> entryClass, Class<?> ... annotationTypes) {
        // The category prefix keeps class-level and property-level results apart when the same
        // annotation types are requested.
        return getEntryTypeAnnotations(entryClass, "class_!_", annotationTypes);
    }

    /**
     * Find all entry annotations
     * 
     * @param entryClass Class of base type
     * @param annotationTypes Annotation types
     * @return List of annotations
     */
    private <T> List<PropertyAnnotation> getEntryPropertyAnnotations(Class<T> entryClass, Class<?> ... annotationTypes) {
        return getEntryPropertiesAnnotations(entryClass, "property_!_", annotationTypes);
    }

    /**
     * Find all entry annotations by specified category
     * 
     * @param entryClass Class of base type
     * @param keyCategory Key category
     * @param annotationTypes Annotation types
     * @return List of annotations
     */
    private <T> List<Annotation> getEntryTypeAnnotations(Class<T> entryClass, String keyCategory, Class<?> ... annotationTypes) {
        // The key lists the simple names of the requested types in order, so the same types in a
        // different order are cached separately.
        String key = buildKey(entryClass, keyCategory, annotationTypes);
        List<Annotation> annotations = classTypeAnnotations.get(key);
        if (annotations == null) {
        	synchronized(classTypeAnnotationsLock) {
        		annotations = classTypeAnnotations.get(key);
        		if (annotations == null) {
        			// An empty result list is cached as well, so missing annotations are not
        			// searched for again.
        			annotations = ReflectHelper.getClassAnnotations(entryClass, annotationTypes);
        			classTypeAnnotations.put(key, annotations);
        		}
        	}
        }

        return annotations;
    }

    /**
     * Find all entry annotations by specified category
     * 
     * @param entryClass Class of base type
     * @param keyCategory Key category
     * @param annotationTypes Annotation types
     * @return List of annotations
     */
    private <T> List<PropertyAnnotation> getEntryPropertiesAnnotations(Class<T> entryClass, String keyCategory, Class<?> ... annotationTypes) {
        String key = buildKey(entryClass, keyCategory, annotationTypes);
        List<PropertyAnnotation> annotations = classAnnotations.get(key);
        if (annotations == null) {
        	synchronized(classAnnotationsLock) {
        		annotations = classAnnotations.get(key);
        		if (annotations == null) {
        			Map<Field, List<Annotation>> annotationsMap = ReflectHelper.getPropertiesAnnotations(entryClass, annotationTypes);
        			// Field objects are reduced to their names, so later lookups go through
        			// getGetter and getSetter by name.
        			annotations = convertToPropertyAnnotationList(annotationsMap);
        			classAnnotations.put(key, annotations);
        		}
        	}
        }

        return annotations;
    }

	private <T> String buildKey(Class<T> entryClass, String keyCategory, Class<?> ... annotationTypes) {
		// Example: class "org.ex.Person", category "class_!_" and type Context give
		// "class_!__!_org.ex.Person_!_Context".
		StringBuilder tmpKey = new StringBuilder(keyCategory).append("_!_").append(entryClass.getName());
        for (Class<?> annotationType : annotationTypes) {
        	tmpKey.append("_!_").append(annotationType.getSimpleName());
        }
        
		return tmpKey.toString();
	}
    
    private List<PropertyAnnotation> convertToPropertyAnnotationList(Map<Field, List<Annotation>> annotations) {
    	List<PropertyAnnotation> result = new ArrayList<PropertyAnnotation>(annotations.size());
    	for (Map.Entry<Field, List<Annotation>> entry : annotations.entrySet()) {
        	result.add(new PropertyAnnotation(entry.getKey().getName(), entry.getValue()));
    	}
    	
    	// Sorted by PropertyAnnotation's natural order, so every caller sees the properties in the
    	// same order regardless of the map's iteration order.
    	Collections.sort(result);
    	
    	return result;
    }

    public List<String> getAvailableEntryProperties(Class<?> entryClass) {
        // Returns the names of all properties carrying any of the five mapped annotations, in the
        // sorted order of the cached list.
        List<PropertyAnnotation> propertiesAnnotations = getEntryPropertyAnnotations(entryClass, XRI_ENTRY_PROPERTY_ANNOTATIONS);
        List<String> propertyNames = new ArrayList<String>(propertiesAnnotations.size());

        for (PropertyAnnotation propertiesAnnotation : propertiesAnnotations) {
        	propertyNames.add(propertiesAnnotation.getPropertyName());
		}
        
        return propertyNames;
    }
    
    private XriAttributeWithDataType getXriAttribute(Class<?> entryClass, Attribute attribute, String propertyName, Object attributeValue) {
		// Null and String values are wrapped with the annotation's name and type. An XriAttribute
		// is built from its own content, with the annotation's type. Any other value type throws.
		if ((attributeValue != null) && !(attributeValue instanceof String)) {
	    	if (attributeValue instanceof XriAttribute) {
		    	 return new XriAttributeWithDataType(attribute, (XriAttribute) attributeValue);
		    }

			throw new MappingException(String.format("Property '%s.%s' annotated with annotation @%s should has %s or %s base type",
							entryClass.getSimpleName(), propertyName, Attribute.class.getSimpleName(),
							String.class.getSimpleName(), XriAttribute.class.getSimpleName()));
		}
	    
    	return new XriAttributeWithDataType(attribute, attributeValue);
	}

    private XriAttribute getSourceXriAttribute(Class<?> entryClass, Object entry, Attribute attribute, String propertyName) {
	    // Unlike relations, a proxy must have a recorded previous value for every @Attribute
	    // property; otherwise this throws and persist fails.
	    if (entry instanceof XdiProxy) {
	    	XdiProxy xdiProxy = (XdiProxy) entry;
	    	if (xdiProxy.getModifiedProperties().containsKey(propertyName)) {
	    		Object previousValue = xdiProxy.getModifiedProperties().get(propertyName);
	    		return getXriAttribute(entryClass, attribute, propertyName, previousValue);
	    	}

			throw new MappingException(String.format("Failed to determine source property '%s.%s' value", entryClass.getSimpleName(), propertyName));
	    }

	    // A plain object has a null previous value, which makes every non-null attribute an ADD.
	    return getXriAttribute(entryClass, attribute, propertyName, null);
	}

	private List<XriAttributeWithDataType> getXriAttributes(Class<?> entryClass, Object entry, String propertyName, AttributeList attributeList, List<XriAttribute> xriAttributesList) {
		List<XriAttributeWithDataType> result = new ArrayList<XriAttributeWithDataType>();
		
		// Indexes the nested annotations by name so that each list element can find its data type.
		Map<String, Attribute> atributeListByNameMap = new HashMap<String, Attribute>(attributeList.attribute().length);
		for (Attribute attribute : attributeList.attribute()) {
			atributeListByNameMap.put(attribute.name(), attribute);
		}
		
		if (attributeList != null) {
			for (XriAttribute xriAttribute : xriAttributesList) {
				String attributeName = xriAttribute.getName();
				Attribute attribute = atributeListByNameMap.get(attributeName);

				// Each element must match a nested @Attribute by name, and that name must end with
				// "!". For example "+name!" passes and "+name" throws.
				if ((attributeName == null) || (attribute == null)) {
					throw new MappingException(String.format("Failed to determine attribute '%s.%s.%s' annotation. It should be annotated with annotation @%s ",
									entryClass.getSimpleName(), propertyName, attributeName, Attribute.class.getSimpleName()));
				}
				if (!attributeName.endsWith("!")) {
					throw new MappingException(String.format("Attribute '%s.%s.%s' name should has '!' at the end",
							entryClass.getSimpleName(), propertyName,
							attributeName));
				}
				
				// The element's value is rewrapped with the matching annotation's name and type.
				XriAttributeWithDataType xriAttributeWithDataType = new XriAttributeWithDataType(attribute, xriAttribute.getValue());

				result.add(xriAttributeWithDataType);
			}
		}

		return result;
	}

	private List<XriAttributeWithDataType> getXriAttributes(Class<?> entryClass, Object entry, String propertyName, AttributeList attributeList) {
	    // The current side: the getter's list, with null becoming empty.
	    List<XriAttribute> xriAttributesList = getEntryXriAttributesList(entryClass, entry, propertyName);
	    return getXriAttributes(entryClass, entry, propertyName, attributeList, xriAttributesList);
	}

	private List<XriAttributeWithDataType> getSourceXriAttributes(Class<?> entryClass, Object entry, String propertyName, AttributeList attributeList) {
	    // The previous side: the proxy's recorded list, or empty.
	    List<XriAttribute> xriAttributesList = getEntrySourceXriAttributesList(entryClass, entry, propertyName);
	    return getXriAttributes(entryClass, entry, propertyName, attributeList, xriAttributesList);
	}

	/**
	 * Appends a newline after each string. Sorting works on a copy, so the caller's list order is
	 * untouched; null gives null and an empty list gives an empty string.
	 */
	protected String toNewLinesList(List<String> list, boolean sort) {
		if (list == null) {
			return null;
		}
		
		List<String> tmpList = list;
		if (sort) {
			tmpList = new ArrayList<String>(list);
			Collections.sort(tmpList);
		}
		
        StringBuilder sb = new StringBuilder();
        for (String str : tmpList) {
			sb.append(str).append("\n");
		}
		
		return sb.toString();
	}

	public <T> T getReference(Class<T> entityClass, Object primaryKey) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public void flush() {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public void setFlushMode(FlushModeType flushMode) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public FlushModeType getFlushMode() {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public void lock(Object entity, LockModeType lockMode) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public void refresh(Object entity) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public void clear() {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public boolean contains(Object entity) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public Query createQuery(String qlString) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public Query createNamedQuery(String name) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public Query createNativeQuery(String sqlString) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public Query createNativeQuery(String sqlString, Class resultClass) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public Query createNativeQuery(String sqlString, String resultSetMapping) {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public void joinTransaction() {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public Object getDelegate() {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public boolean isOpen() {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	public EntityTransaction getTransaction() {
        throw new UnsupportedOperationException("Method not implemented.");
	}

	/*
	 * Link contract data holder
	 */
	private class LinkContractData {
		
		/**
		 * Pairs a tree node with a link contract rule. toString reads both and linkContractName
		 * reads the rule, so neither may be null when those are called.
		 */
		private XriTreeNode xriClassNode;
		private LinkContractRule condition;
		
		public LinkContractData(XriTreeNode xdiClassNode, LinkContractRule condition) {
			super();
			this.xriClassNode = xdiClassNode;
			this.condition = condition;
		}

		public XriTreeNode getXriClassNode() {
			return xriClassNode;
		}

		public LinkContractRule getCondition() {
			return condition;
		}
		
		public String linkContractName() {
			return condition.xri();
		}

		@Override
		public String toString() {
			return "LinkContractData [xriClassNode="
					+ xriClassNode.getName() + ", condition="
					+ condition.xri() + "]";
		}
	}

	/*
	 * XDI request holder
	 */
	public class XdiRequest {
		
		/**
		 * One operation with its link contract and message list. The list is stored as passed, so
		 * later changes to it are visible through getMessages.
		 */
		private OperationType type;
		private String linkContract;
		private List<String> messages;

		public XdiRequest(OperationType type, String linkContract, List<String> messages) {
			super();
			this.type = type;
			this.linkContract = linkContract;
			this.messages = messages;
		}

		public OperationType getType() {
			return type;
		}

		public String getLinkContract() {
			return linkContract;
		}

		public List<String> getMessages() {
			return messages;
		}
	}
	
	/*
	 * Attribute holder with data type
	 */
	public class XriAttributeWithDataType extends XriAttribute {
		
		private AttributeType type;

		public XriAttributeWithDataType(Attribute attribute, XriAttribute xriAttribute) {
			// Content comes from the given XriAttribute through the superclass constructor; only
			// the type comes from the annotation.
			super(xriAttribute);
			type = attribute.type();
		}

		public XriAttributeWithDataType(Attribute attribute, Object value) {
			// The name comes from the annotation and the raw value may be null, which the
			// attribute diff treats as absent.
			super(attribute.name(), value);
			type = attribute.type();
		}

		public AttributeType getType() {
			return type;
		}

		public void setType(AttributeType type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return String.format("XriAttributeWithDataType [type=%s, toString()=%s]", type, super.toString());
		}
	}

}
