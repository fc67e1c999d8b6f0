/*
 * Visitor with one overload per multiplicity singleton, called back from each one's accept.
 */
package metaModel.enumerations;

public interface MultiplicityVisitor {

    void handle(JPartialMap jPartialMap);

    void handle(JTotalMap jTotalMap);

    void handle(JList jList);

    void handle(JSet jSet);
}
