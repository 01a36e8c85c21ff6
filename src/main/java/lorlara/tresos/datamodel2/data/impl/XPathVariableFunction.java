/*
 * Extension functions for JXPath expressions that test and assign variables in the evaluation
 * context's Variables store. Both turn their arguments into strings through stringifyFirstElement
 * and catch every Throwable, returning false instead of failing the expression.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.node.xpath.XPathFunctionHelpers;

import org.apache.commons.jxpath.Variables;
import org.apache.commons.jxpath.ri.EvalContext;

/**
 *
 * Provides an extension function with "defined" and "set" functions
 *
 */
public class XPathVariableFunction extends XPathFunctionHelpers {
    public XPathVariableFunction() {
    }

    public static boolean defined(EvalContext evalContext, Object arg1) {
        try {
            Variables variables = evalContext.getJXPathContext().getVariables(); // reiner Zugriff ok

            String varName = stringifyFirstElement(arg1);
            Object var = variables.getVariable(varName);
            // A variable whose value is null counts as not defined.
            return var != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean set(EvalContext evalContext, Object arg1, Object arg2) {
        try {
            Variables vars = evalContext.getJXPathContext().getVariables(); // pure set ok
            String varName = stringifyFirstElement(arg1);
            String value = stringifyFirstElement(arg2);
            // The variable is declared with the stringified value, not the original argument
            // object.
            vars.declareVariable(varName, value);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
