/*
 * Exposes two lists of regexes, one for true values and one for false values.
 */
package lorlara.tresos.datamodel2.data.attribute;

public interface IRegexCheckAttribute {
        public String[] getTrueValueRegexes();
        public String[] getFalseValueRegexes();
}
