/*
 * Holds two values of any types, with equality, hash code and text form that each accept null
 * members.
 */
package lorlara.tresos.datamodel2.data.impl;

public class ObjectPair<X, Y> {
    private X m_object1;
    private Y m_object2;
        
    public ObjectPair(X object1, Y object2) {
        m_object1 = object1;
        m_object2 = object2;
    }
    
    public X getObject1() {
        return m_object1;
    }
    
    public Y getObject2() {
        return m_object2;
    }
    
    
    /**
     * After the null checks, members are compared with their own equals. Two null members match,
     * but a null against a non-null fails.
     */
    public boolean equals(ObjectPair pair) {
        if (this == pair) {
            return true;
        }
        
        if (pair == null) {
            return false;
        }
        
        if (m_object1 == null &&
                pair.m_object1 != null) {
            return false;
        }
        if (m_object1 != null &&
                !m_object1.equals(pair.m_object1)) {
            return false;            
        }
        
        if (m_object2 == null &&
                pair.m_object2 != null) {
            return false;
        }
        
        if (m_object2 != null &&
                !m_object2.equals(pair.m_object2)) {
            return false;            
        }
        
        return true;
    }
    
    /**
     * Only another ObjectPair can be equal to this pair.
     */
    public boolean equals(Object obj) {
        return obj instanceof ObjectPair && equals((ObjectPair) obj);
    }
    
    /**
     * Combines member hashes as 31*h1+h2, using 0 for null. For example, hashes 2 and 5 give 67,
     * and equal pairs always hash alike.
     */
    public int hashCode() {
        int hash1 = (m_object1 == null ? 0 : m_object1.hashCode());
        int hash2 = (m_object2 == null ? 0 : m_object2.hashCode());
        return 31 * hash1 + hash2;
    }
    
    /**
     * Prints null members as the text null, for example Pair(a, null).
     */
    public String toString() {
        String object1String = (m_object1 == null ? "null" : m_object1.toString());
        String object2String = (m_object2 == null ? "null" : m_object2.toString());
        return "Pair(" + object1String + ", " + object2String + ")";
    }
}
