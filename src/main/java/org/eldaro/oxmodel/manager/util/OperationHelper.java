/*
 * Static factories that each wrap one string into an XDI graph operation. The add and modify
 * factories parse the string as a full statement through XdiStatementImpl.valueOf. The get and
 * delete factories wrap it as the single element of an XriImpl. Every factory passes null as the
 * first constructor argument.
 */
package org.eldaro.oxmodel.manager.util;

import org.xdi.graphmodel.api.operation.Operation;
import org.xdi.graphmodel.impl.XdiStatementImpl;
import org.xdi.graphmodel.impl.operation.AddOperationImpl;
import org.xdi.graphmodel.impl.operation.DeleteOperationImpl;
import org.xdi.graphmodel.impl.operation.GetOperationImpl;
import org.xdi.graphmodel.impl.operation.ModifyOperationImpl;
import org.xdi.graphmodel.impl.xri.XriImpl;

public class OperationHelper {

    public static Operation createAddOp(String xdiStatement) {
        return (new AddOperationImpl(null, XdiStatementImpl.valueOf(xdiStatement)));
    }

    public static Operation createDelOp(String xri) {
        return (new DeleteOperationImpl(null, new XriImpl(new String[]{xri})));
    }

    public static Operation createGetOp(String xri) {
        return (new GetOperationImpl(null, new XriImpl(new String[]{xri})));
    }

    public static Operation createModOp(String xdiStatement) {
        return (new ModifyOperationImpl(null, XdiStatementImpl.valueOf(xdiStatement)));
    }

}
