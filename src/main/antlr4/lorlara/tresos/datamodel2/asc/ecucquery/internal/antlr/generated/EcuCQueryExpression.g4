/*
 * ECU-C query expressions, parsed by EcuCExpression.evaluate (start rule ecuQueryExpr) and walked by
 * EcuCQueryExpressionEvaluator. Reconstructed from the evaluator and the listener of the first commit:
 * the 13 parser rules, their order and the accessors (Index(), refString()) are fixed by that code.
 *
 * The package (lorlara.tresos.datamodel2.asc.ecucquery.internal.antlr.generated) is given by the
 * antlr4-maven-plugin from this file's folder (no @header). Listener and visitor generation is off:
 * the listener files of the first commit are used, called by ListenerDispatchContext below.
 *
 * Examples:
 *   value(globalRef("ECUC-BOOLEAN-PARAM-DEF:/AUTOSAR/EcucDefs/Com/ComGeneral/ComConfigurationUseDet"))
 *   count(localRef("ECUC-PARAM-CONF-CONTAINER-DEF:/AUTOSAR/EcucDefs/Com/ComConfig/ComSignal"))
 *   valueAt(globalRef("ECUC-INTEGER-PARAM-DEF:/AUTOSAR/EcucDefs/Com/ComConfig/ComSignal/ComHandleId"), 1)
 *   strValue(deref(globalRef("ECUC-REFERENCE-DEF:/AUTOSAR/EcucDefs/Com/ComConfig/ComIPdu/ComPduIdRef"), "/AUTOSAR/EcucDefs/EcuC/EcucPdu"))
 *   value(<CONFIG-ELEMENT-DEF-GLOBAL-REF DEST="ECUC-BOOLEAN-PARAM-DEF">/AUTOSAR/EcucDefs/Com/ComGeneral/ComConfigurationUseDet</CONFIG-ELEMENT-DEF-GLOBAL-REF>)
 */
grammar EcuCQueryExpression;

// The contexts extend ListenerDispatchContext: with listener generation off, ANTLR writes no
// enterRule/exitRule into them, so this base class calls the first-commit EcuCQueryExpressionListener
// the way generated listener code would (ParseTreeWalker in EcuCExpression relies on it).
options { contextSuperClass = ListenerDispatchContext; }

@parser::members {
/** Base of all rule contexts: hands enter and exit of each rule to an EcuCQueryExpressionListener. */
public static class ListenerDispatchContext extends ParserRuleContext {
    public ListenerDispatchContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof EcuCQueryExpressionListener) {
            dispatch((EcuCQueryExpressionListener) listener, true);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof EcuCQueryExpressionListener) {
            dispatch((EcuCQueryExpressionListener) listener, false);
        }
    }

    private void dispatch(EcuCQueryExpressionListener l, boolean enter) {
        switch (getRuleIndex()) {
        case RULE_ecuQueryExpr:
            if (enter) l.enterEcuQueryExpr((EcuQueryExprContext) this); else l.exitEcuQueryExpr((EcuQueryExprContext) this);
            break;
        case RULE_valueExpr:
            if (enter) l.enterValueExpr((ValueExprContext) this); else l.exitValueExpr((ValueExprContext) this);
            break;
        case RULE_stringValueExpr:
            if (enter) l.enterStringValueExpr((StringValueExprContext) this); else l.exitStringValueExpr((StringValueExprContext) this);
            break;
        case RULE_valueAtExpr:
            if (enter) l.enterValueAtExpr((ValueAtExprContext) this); else l.exitValueAtExpr((ValueAtExprContext) this);
            break;
        case RULE_stringValueAtExpr:
            if (enter) l.enterStringValueAtExpr((StringValueAtExprContext) this); else l.exitStringValueAtExpr((StringValueAtExprContext) this);
            break;
        case RULE_countExpr:
            if (enter) l.enterCountExpr((CountExprContext) this); else l.exitCountExpr((CountExprContext) this);
            break;
        case RULE_refValueExpr:
            if (enter) l.enterRefValueExpr((RefValueExprContext) this); else l.exitRefValueExpr((RefValueExprContext) this);
            break;
        case RULE_derefExpr:
            if (enter) l.enterDerefExpr((DerefExprContext) this); else l.exitDerefExpr((DerefExprContext) this);
            break;
        case RULE_refExpr:
            if (enter) l.enterRefExpr((RefExprContext) this); else l.exitRefExpr((RefExprContext) this);
            break;
        case RULE_refString:
            if (enter) l.enterRefString((RefStringContext) this); else l.exitRefString((RefStringContext) this);
            break;
        case RULE_localRef:
            if (enter) l.enterLocalRef((LocalRefContext) this); else l.exitLocalRef((LocalRefContext) this);
            break;
        case RULE_globalRef:
            if (enter) l.enterGlobalRef((GlobalRefContext) this); else l.exitGlobalRef((GlobalRefContext) this);
            break;
        case RULE_destString:
            if (enter) l.enterDestString((DestStringContext) this); else l.exitDestString((DestStringContext) this);
            break;
        default:
            break;
        }
    }
}
}

// ---------------------------------------------------------------- parser

ecuQueryExpr
    : ( valueExpr
      | stringValueExpr
      | valueAtExpr
      | stringValueAtExpr
      | countExpr
      ) EOF
    ;

// value(X): the value of the one data node X (booleans as 1/0)
valueExpr
    : 'value' '(' ( refValueExpr | derefExpr ) ')'
    ;

// strValue(X): the value of the one data node X as text
stringValueExpr
    : 'strValue' '(' ( refValueExpr | derefExpr ) ')'
    ;

// valueAt(X, i): the value of the i-th (from 0) data node of X
valueAtExpr
    : 'valueAt' '(' ( refValueExpr | derefExpr ) ',' Index ')'
    ;

// strValueAt(X, i): the value of the i-th (from 0) data node of X as text
stringValueAtExpr
    : 'strValueAt' '(' ( refValueExpr | derefExpr ) ',' Index ')'
    ;

// count(X): the number of data nodes of X
countExpr
    : 'count' '(' ( refValueExpr | derefExpr ) ')'
    ;

// all data nodes of the referenced definition; it never wraps a deref, whose
// result the evaluator would otherwise replace on leaving this rule
refValueExpr
    : refExpr
    ;

// deref(X, member): follows the one reference X, or selects the member (last
// path segment) of the one container X
derefExpr
    : 'deref' '(' ( refValueExpr | derefExpr ) ',' ( '"' refString '"' | refString ) ')'
    ;

refExpr
    : localRef
    | globalRef
    ;

// definition path, e.g. /AUTOSAR/EcucDefs/Com/ComConfig/ComSignal (a segment may be a keyword)
refString
    : ( '/' ( Identifier | Index | 'value' | 'strValue' | 'valueAt' | 'strValueAt'
            | 'count' | 'deref' | 'localRef' | 'globalRef' | 'DEST' ) )+
    ;

localRef
    : 'localRef' '(' '"' destString ':' refString '"' ')'
    | '<CONFIG-ELEMENT-DEF-LOCAL-REF' 'DEST' '=' '"' destString '"' '>'
          refString '</CONFIG-ELEMENT-DEF-LOCAL-REF>'
    ;

globalRef
    : 'globalRef' '(' '"' destString ':' refString '"' ')'
    | '<CONFIG-ELEMENT-DEF-GLOBAL-REF' 'DEST' '=' '"' destString '"' '>'
          refString '</CONFIG-ELEMENT-DEF-GLOBAL-REF>'
    ;

// type of the definition element, e.g. ECUC-INTEGER-PARAM-DEF (not read by the evaluator)
destString
    : DestName
    | Identifier
    ;

// ---------------------------------------------------------------- lexer

Index      : [0-9]+ ;
DestName   : [A-Z] [A-Z0-9]* ( '-' [A-Z0-9]+ )+ ;
Identifier : [a-zA-Z_] [a-zA-Z0-9_]* ;
WS         : [ \t\r\n]+ -> skip ;

// any other character: a syntax error in the parser (instead of a lexer message only)
Other      : . ;
