/*
 * Turns slash-separated subject/predicate/object response strings into proxy model objects: child
 * contexts, relation targets, literal attributes and link contracts with their rules. Each public
 * getter builds one regular expression from the meta-quoted parent XRI, node XRI and a name, and
 * tests every response line against it. It passes the captured groups to a private factory, which
 * creates the object through XdiBeanInitializer, fills it and marks it initialized. Link contracts
 * take two passes: the first gathers operations, self markers, conditions and expressions per
 * contract id, and the second assembles contracts from those maps. One shared parser is reached
 * through instance().
 */
package org.eldaro.oxmodel.manager.persistence.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eldaro.oxmodel.annotation.rule.condition.AccessType;
import org.eldaro.oxmodel.annotation.rule.condition.LogicalType;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.annotation.rule.condition.RuleType;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.model.base.attribute.XriAttribute;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriExpression;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriRule;
import org.eldaro.oxmodel.manager.persistence.AbstractXdiEntryManager;
import org.eldaro.oxmodel.manager.persistence.Context;
import org.eldaro.oxmodel.manager.persistence.XdiEntryManager;
import org.eldaro.oxmodel.manager.persistence.proxy.XdiBeanInitializer;
import org.eldaro.oxmodel.manager.property.Setter;
import org.eldaro.oxmodel.model.room.Organization;

public class XdiResponseParser {

	/**
	 * Group 1 captures parent plus node as the subject, and group 2 captures the object of a ()
	 * statement, which must start with the context name; e.g. parent @!1111, node !0000 and name !
	 * turn @!1111!0000/()/!2 into @!1111!0000 and !2.
	 */
	private static final String SUB_CONTEXT_FORMAT = "^(%s%s)/\\(\\)/(%s[@|*|!]*.*)$";
	/**
	 * The greedy (.*) leaves group 2 starting at the last *, ! or | that has at least one
	 * character after it, so for parent @!1111, node !0000 and name manager the object
	 * @!1111!0000!13 splits into @!1111!0000 and !13.
	 */
	private static final String RELATIONAL_FORMAT = "^%s%s/%s/(.*)([*|!].+)$";
	/**
	 * The quoted attribute names are joined with '|' inside a group, so the predicate must be one
	 * of the whole names.
	 */
	private static final String ATTRIBUTE_FORMAT = "^%s%s/(%s)/\\(data:\\s*,(.*)\\)$";
	
	/**
	 * Subject is parent+node+name+contract id followed by $do, and the object must equal
	 * parent+node; group 1 is the id and group 2 the predicate, e.g.
	 * @!1111!0000!2*linkcontracts!1$do/$all/@!1111!0000!2 gives !1 and $all for parent @!1111!0000
	 * and node !2.
	 */
	private static final String LINKCONTRACT_FORMAT = "^%s%s%s(.+)\\$do/(.+)/%s%s$";
	/**
	 * Group 2 is the last $-segment of the subject, and at least one character must sit between
	 * $do and it; group 4 runs greedily to the final ')', so
	 * !2$do$if$or/!1!/(data:,senderInGroup(...)) yields !2, $or, !1! and senderInGroup(...).
	 */
	private static final String LINKCONTRACT_EXPRESSION_FORMAT = "^%s%s%s(.+)\\$do.+(\\$.+)/(.+)/\\(data:\\s*,(.*)\\)$";

	/**
	 * Lazily created shared parser; lock guards its creation.
	 */
	private static XdiResponseParser instance;
	
	private static Object lock = new Object();
	
	/**
	 * Private, so other classes go through instance(); main, inside the class, still builds its
	 * own.
	 */
	private XdiResponseParser() {
	}
	
	public static XdiResponseParser instance() {
		if (instance == null) {
			synchronized (lock) {
				// Re-checked under the lock so a thread that waited for it does not build a second
				// parser.
				if (instance == null) {
					instance = new XdiResponseParser();
				}
			}
		}
		
		return instance;
	}

	/**
	 * Returns one proxy per line whose subject is parent+node and whose predicate is (). Lines
	 * that do not match are skipped, and no matches give an empty list.
	 */
	public <T> List<T> getSubContexts(AbstractXdiEntryManager xdiEntryManager, Class<T> xriNodeClass, String xri, String xriParent, String contextName, List<String> xdiResponses) {
		// Both setters are looked up once for the requested class and reused for every proxy built
		// below.
		Setter xriSetter = xdiEntryManager.getXriSetter(xriNodeClass);
		Setter xriParentSetter = xdiEntryManager.getXriParentSetter(xriNodeClass);

		List<T> subContexts = new ArrayList<T>();

		Pattern subContextPattern = Pattern.compile(String.format(SUB_CONTEXT_FORMAT, quoteMetaCharacters(xriParent), quoteMetaCharacters(xri), quoteMetaCharacters(contextName)));
		for (String xdiResponse : xdiResponses) {
			Matcher matcher = subContextPattern.matcher(xdiResponse);
			if (matcher.find()) {
				// Group 2, the object, becomes the node's xri and group 1, the subject, its parent
				// xri.
				subContexts.add(createXriNodeProxy(xdiEntryManager, xriNodeClass, xriSetter, xriParentSetter, matcher.group(2), matcher.group(1)));
			}
		}
		
		return subContexts;
	}
			
	/**
	 * Same flow as getSubContexts, but the predicate is the relation name and the object is split
	 * at its last marker into parent and node xri. Repeated input lines yield repeated proxies.
	 */
	public <T> List<T> getRelations(AbstractXdiEntryManager xdiEntryManager, Class<T> xriNodeClass, String xri, String xriParent, String relationName, List<String> xdiResponses) {
		Setter xriSetter = xdiEntryManager.getXriSetter(xriNodeClass);
		Setter xriParentSetter = xdiEntryManager.getXriParentSetter(xriNodeClass);

		List<T> relations = new ArrayList<T>();

		Pattern relationPattern = Pattern.compile(String.format(RELATIONAL_FORMAT, quoteMetaCharacters(xriParent), quoteMetaCharacters(xri), quoteMetaCharacters(relationName)));
		for (String xdiResponse : xdiResponses) {
			Matcher matcher = relationPattern.matcher(xdiResponse);
			if (matcher.find()) {
				relations.add(createXriNodeProxy(xdiEntryManager, xriNodeClass, xriSetter, xriParentSetter, matcher.group(2), matcher.group(1)));
			}
		}
		
		return relations;
	}

	/**
	 * Collects literal attributes of parent+node whose predicate equals one of attributeNames.
	 * Each gets the predicate as name, the text after "data:," as value and a null version, e.g.
	 * @!1111!0000/floor!/(data:,xxx) with name floor! gives floor! = xxx.
	 */
	public List<XriAttribute> getAttributes(AbstractXdiEntryManager xdiEntryManager, Class<? extends XriAttribute> xriAttributeClass, String xri, String xriParent, List<String> attributeNames, List<String> xdiResponses) {
		List<XriAttribute> attributes = new ArrayList<XriAttribute>();

		// Prepare regular expression
		StringBuilder attributesRegexp = new StringBuilder();
		// index only marks the first name, so the separator goes between names and never before
		// the first.
		int index = 0;
		for (String attributeName: attributeNames) {
			if (index > 0) {
				attributesRegexp.append("|");
			}
			attributesRegexp.append(quoteMetaCharacters(attributeName));
			index++;
		}

		// With an empty name list the group is empty and only an empty predicate matches.
		Pattern attributePattern = Pattern.compile(String.format(ATTRIBUTE_FORMAT, quoteMetaCharacters(xriParent), quoteMetaCharacters(xri), attributesRegexp.toString()));
		for (String xdiResponse : xdiResponses) {
			Matcher matcher = attributePattern.matcher(xdiResponse);
			if (matcher.find()) {
				attributes.add(createXriAtributeProxy(xdiEntryManager, xriAttributeClass, matcher.group(1), matcher.group(2), null));
			}
		}
		
		return attributes;
	}

	/**
	 * Lines are sorted into per-contract maps keyed by the id from group 1, then each id that
	 * gathered at least one operation becomes a contract. Ids seen only as self markers or only
	 * with expressions produce nothing.
	 */
	public List<XriLinkContract> getLinkContracts(AbstractXdiEntryManager xdiEntryManager, Class<? extends XriLinkContract> xriLinkContractClass, String xri, String xriParent, String linkContractName, List<String> xdiResponses) {
		List<XriLinkContract> xriLinkContracts = new ArrayList<XriLinkContract>();
		
		String quotedXri = quoteMetaCharacters(xri);
		String quotedXriParent = quoteMetaCharacters(xriParent);

		Pattern linkContractPattern = Pattern.compile(String.format(LINKCONTRACT_FORMAT, quotedXriParent, quotedXri, quoteMetaCharacters(linkContractName), quotedXriParent, quotedXri));
		Pattern linkContractExpresionPattern = Pattern.compile(String.format(LINKCONTRACT_EXPRESSION_FORMAT, quotedXriParent, quotedXri, quoteMetaCharacters(linkContractName)));

		// Ids whose $do predicate resolved to a RuleType rather than an OperationType; read later
		// to choose SELF over IF.
		List<String> linkContractSelf = new ArrayList<String>();
		Map<String, List<OperationType>> linkContractOperationTypes = new HashMap<String, List<OperationType>>();

		Map<String, List<XriExpression>> linkContractXriExpressions = new HashMap<String, List<XriExpression>>();
		// One condition per id; a later expression line for the same id overwrites the earlier
		// condition.
		Map<String, LogicalType> linkContractLogicalTypes = new HashMap<String, LogicalType>();

		for (String xdiResponse : xdiResponses) {
			Matcher matcherLinkContractPattern = linkContractPattern.matcher(xdiResponse);
			Matcher matcherLinkContractExpresionPattern = linkContractExpresionPattern.matcher(xdiResponse);
			
			if (matcherLinkContractPattern.find()) {
				String linkContractXri = matcherLinkContractPattern.group(1);
				// The predicate is tried as an operation first and only then as a rule type; a
				// line that resolves to neither is dropped.
				OperationType operationType = OperationType.resolveByXri(matcherLinkContractPattern.group(2));
				if (operationType == null) {
					RuleType ruleType = RuleType.resolveByXri(matcherLinkContractPattern.group(2));
					if (ruleType == null) {
						continue;
					} else {
						linkContractSelf.add(linkContractXri);
						continue;
					}
				} else {
					// Repeated lines add the same operation again, so the array may hold
					// duplicates.
					List<OperationType> operationTypes = linkContractOperationTypes.get(linkContractXri);
					if (operationTypes == null) {
						operationTypes = new ArrayList<OperationType>();
						linkContractOperationTypes.put(linkContractXri, operationTypes);
					}
					
					operationTypes.add(operationType);
				}
			}
			
			if (matcherLinkContractExpresionPattern.find()) {
				String linkContractXri = matcherLinkContractExpresionPattern.group(1);
				
				// A condition segment that is not a known LogicalType discards the whole
				// expression line, leaving earlier expressions of that id in place.
				LogicalType condition = LogicalType.resolveByXri(matcherLinkContractExpresionPattern.group(2));
				if (condition == null) {
					continue;
				} else {
					linkContractLogicalTypes.put(linkContractXri, condition);
				}
				
				XriExpression xriExpression = createXriExpressionProxy(xdiEntryManager, matcherLinkContractExpresionPattern.group(3), matcherLinkContractExpresionPattern.group(4));
				
				List<XriExpression> xriExpressions = linkContractXriExpressions.get(linkContractXri);
				if (xriExpressions == null) {
					xriExpressions = new ArrayList<XriExpression>();
					linkContractXriExpressions.put(linkContractXri, xriExpressions);
				}
				
				xriExpressions.add(xriExpression);
			}
		}
		
		// Iteration follows HashMap order, so contracts are not returned in response order.
		for (Map.Entry<String, List<OperationType>> linkContractOperationType : linkContractOperationTypes.entrySet()) {
			String linkContractXri = linkContractOperationType.getKey();
			List<OperationType> operationTypes = linkContractOperationType.getValue();
			if ((operationTypes == null) || (operationTypes.size() == 0)) {
				continue;
			}
			
			// Access is always ALLOW here; the type is SELF when any line for this id resolved to
			// a rule type, else IF.
			RuleType ruleType = linkContractSelf.contains(linkContractXri) ? RuleType.SELF : RuleType.IF; 
			XriLinkContract xriLinkContract = createXriLinkContractProxy(xdiEntryManager, xriLinkContractClass, linkContractXri, AccessType.ALLOW, ruleType, operationTypes.toArray(new OperationType[0]));

			List<XriExpression> xriExpressions = linkContractXriExpressions.get(linkContractXri);
			LogicalType condition = linkContractLogicalTypes.get(linkContractXri);
			// A rule is attached only when expressions were gathered and a condition resolved for
			// the same id; otherwise no rule is set here.
			if ((xriExpressions != null) && (xriExpressions.size() > 0) && (condition != null)) {
				xriLinkContract.setRule(createXriRuleProxy(xdiEntryManager, condition, xriExpressions));
			}

			xriLinkContracts.add(xriLinkContract);
		}
		
		return xriLinkContracts;
	}

	public String quoteMetaCharacters(String string) {
		// Every regex metacharacter is quoted, so the string matches only itself.
		return Pattern.quote(string);
	}

	/**
	 * All five factories share one order: create the proxy through XdiBeanInitializer with the
	 * class's getInterfaces() result and the entry manager, set its fields, then mark it
	 * initialized.
	 */
	private <T> T createXriNodeProxy(AbstractXdiEntryManager xdiEntryManager, Class<T> xriNodeClass, Setter xriSetter, Setter xriParentSetter,  String xri, String xriParent) {
		T resultXriNode = XdiBeanInitializer.newInstance(xriNodeClass, xriNodeClass.getInterfaces(), xdiEntryManager);
		xriSetter.set(resultXriNode, xri);
		xriParentSetter.set(resultXriNode, xriParent);
		XdiBeanInitializer.setInitialized(resultXriNode);

		return resultXriNode;
	}

	/**
	 * version is always null from the only caller, getAttributes.
	 */
	private XriAttribute createXriAtributeProxy(AbstractXdiEntryManager xdiEntryManager, Class<? extends XriAttribute> xriAttributeClass, String name, Object value, String version) {
		XriAttribute resultXriAttribute = XdiBeanInitializer.newInstance(xriAttributeClass, xriAttributeClass.getInterfaces(), xdiEntryManager);
		resultXriAttribute.setName(name);
		resultXriAttribute.setValue(value);
		resultXriAttribute.setVersion(version);
		XdiBeanInitializer.setInitialized(resultXriAttribute);

		return resultXriAttribute;
	}

	/**
	 * getLinkContracts builds a fresh operations array for each contract it passes here.
	 */
	private XriLinkContract createXriLinkContractProxy(AbstractXdiEntryManager xdiEntryManager, Class<? extends XriLinkContract> itemClass, String xri, AccessType access, RuleType type, OperationType[] operations) {
		XriLinkContract resultXriLinkContract = XdiBeanInitializer.newInstance(itemClass, itemClass.getInterfaces(), xdiEntryManager);
		resultXriLinkContract.setXri(xri);
		resultXriLinkContract.setAccess(access);
		resultXriLinkContract.setType(type);
		resultXriLinkContract.setOperations(operations);
		XdiBeanInitializer.setInitialized(resultXriLinkContract);

		return resultXriLinkContract;
	}

	/**
	 * expressions is the list gathered in getLinkContracts for one contract id.
	 */
	private XriRule createXriRuleProxy(AbstractXdiEntryManager xdiEntryManager, LogicalType condition, List<XriExpression> expressions) {
		XriRule resultXriRule = XdiBeanInitializer.newInstance(XriRule.class, XriRule.class.getInterfaces(), xdiEntryManager);
		resultXriRule.setCondition(condition);
		resultXriRule.setExpressions(expressions);
		XdiBeanInitializer.setInitialized(resultXriRule);

		return resultXriRule;
	}

	/**
	 * xri is the predicate captured before the data literal; expression is the literal text.
	 */
	private XriExpression createXriExpressionProxy(AbstractXdiEntryManager xdiEntryManager, String xri, String expression) {
		XriExpression resultXriExpression = XdiBeanInitializer.newInstance(XriExpression.class, XriExpression.class.getInterfaces(), xdiEntryManager);
		resultXriExpression.setXri(xri);
		resultXriExpression.setExpression(expression);
		XdiBeanInitializer.setInitialized(resultXriExpression);

		return resultXriExpression;
	}

	/**
	 * Sample run that parses hand-written lines and prints each list. The first call matches only
	 * @!1111!0000/manager/@!1111!0000!13, giving node !13 under @!1111!0000. The second finds no
	 * @!1111!0000/$is/ line and prints an empty list.
	 */
	public static void main(String[] args) {
		List<String> xdiResponses = new ArrayList<String>();
		xdiResponses.add("@!1111/manager/@!1111!0000!1");
		xdiResponses.add("@!1111!00000/()/!1");
		xdiResponses.add("@!1111!0000/()/!2");
		xdiResponses.add("@!1111!0000/manager/@!1111!0000!13");
		xdiResponses.add("@mustardseed*person*bob/$is/@!1111!0000!1");
		xdiResponses.add("@!1111!0000/floor!/(data:,xxx)");
		xdiResponses.add("@!1111*linkcontracts!1$do$if$or/!1!/(data:,senderInGraph(@!1111/manager))");
		xdiResponses.add("@!1111*oxplus*class!1*room!1/date!/(data:,Wed Dec 28 20:30:44 EET 2011)");
		xdiResponses.add("@!1111*oxplus*class!1*room!1/floor!/(data:,222)");
		xdiResponses.add("@!1111*oxplus!1/manager/@!1111!0000!1");
		
		xdiResponses.add("@!1111!0000!2*linkcontracts!1$do/$all/@!1111!0000!2");
		xdiResponses.add("@!1111!0000!2*linkcontracts!1$do/$is$do/@!1111!0000!2");

	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!2$do$if$or/!1!/(data:,senderInGroup(\"(@!1111*oxPlus*class!1*room!1/class)/teacher\"))");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!2$do$if$or/!2!/(data:,senderInGroup(\"@!1111*oxPlus*class!1*room!1/owner\"))");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!2$do/$add/@!1111*oxplus*class!1*room!1");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!2$do/$del/@!1111*oxplus*class!1*room!1");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!2$do/$get/@!1111*oxplus*class!1*room!1");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!2$do/$mod/@!1111*oxplus*class!1*room!1");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!1$do$if$or/!1!/(data:,senderInGroup(\"(@!1111*oxPlus*class!1*room!1/class)/student\"))");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!1$do$if$or/!2!/(data:,senderInGroup(\"@!1111*oxPlus*class!1*room!1/member\"))");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!1$do$if/()/$or");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!1$do/$all/@!1111*oxplus*class!1*room!1");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!1$do/()/$if");
	    xdiResponses.add("@!1111*oxplus*class!1*room!1*linkcontracts!1/()/$do");

		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, new Context());
		XdiResponseParser xdiResponseParser = new XdiResponseParser();
		
		System.out.println(xdiResponseParser.getRelations(xdiEntryManager, XriNode.class, "!0000", "@!1111", "manager", xdiResponses));

		System.out.println(xdiResponseParser.getRelations(xdiEntryManager, XriNode.class, "!0000", "@!1111", "$is", xdiResponses));

		// Splits the object @!1111!0000!1 into parent @!1111!0000 and node !1.
		System.out.println(xdiResponseParser.getRelations(xdiEntryManager, XriNode.class, "*bob", "@mustardseed*person", "$is", xdiResponses));
		
		System.out.println(xdiResponseParser.getAttributes(xdiEntryManager, XriAttribute.class, "!0000", "@!1111", Collections.singletonList("floor!"), xdiResponses));
		
		// Matches the room!1/floor! line with value 222; the date! line is left out because only
		// floor! is requested.
		System.out.println(xdiResponseParser.getAttributes(xdiEntryManager, XriAttribute.class, "!1", "@!1111*oxplus*class!1*room", Collections.singletonList("floor!"), xdiResponses));
		
		System.out.println(xdiResponseParser.getLinkContracts(xdiEntryManager, XriLinkContract.class, "!2", "@!1111!0000", "*linkcontracts", xdiResponses));
		
		// Prefix @!1111*oxplus*class!1*room!1*linkcontracts takes in lines for both contract ids
		// !1 and !2, including their $or expression lines.
		System.out.println(xdiResponseParser.getLinkContracts(xdiEntryManager, XriLinkContract.class, "!1", "@!1111*oxplus*class!1*room", "*linkcontracts", xdiResponses));
	}

}
