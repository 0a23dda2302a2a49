/*
 * Persists and evaluates a rule that, within one service, either requires article1 to appear
 * alongside article2 (FORCED) or forbids that pair (NOTALLOWED), and lets several such rules be
 * chained as alternatives through forward and back links. apply starts with isSatisfiedBy(Booking)
 * on this rule, which records in transient fields the row number and service index of a row
 * holding article1. It then checks each following link until one is satisfied. If none is, the
 * per-link faults from createFault() are merged into one composite fault built from those
 * transient fields. applyOld is a per-row variant that collects violating rows in
 * affectedBookingRows, reports each as its own fault and consults only the first alternative.
 * Equality and hashing cover the articles, service, type and the rest of the chain, but not id or
 * version.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.commons.CompositeFault;
import se.brarafen.bookshipment.commons.Fault;
import se.brarafen.bookshipment.commons.FaultCode;
import se.brarafen.bookshipment.commons.Parameter;
import se.brarafen.bookshipment.commons.ParameterStatus;
import se.brarafen.bookshipment.model.rulehandling.AppliedRuleResult;

@Entity(name = "ARTICLE_COMB_RESTRICTION")
public class ArticleCombinationRestriction implements IArticleCombinationRestriction, Serializable {
    private static final Logger log = Logger.getLogger(ArticleCombinationRestriction.class);
    /**
     * Rows that failed the per-row check in isSatisfiedByOld. It is not persisted, only
     * isSatisfiedByOld adds to it, and only resetAffectedRows empties it, so it keeps growing
     * across calls unless reset first. As a TreeSet it orders rows by their natural ordering,
     * which BookingRow has to provide.
     */
    @Transient
    private Set<BookingRow> affectedBookingRows = new TreeSet<BookingRow>();

    /**
     * Primary key drawn from a database sequence one value at a time (allocationSize 1).
     */
    @Id
    @GeneratedValue(generator = "ArticleCombRestrictionSeq")
    @SequenceGenerator(name = "ArticleCombRestrictionSeq", sequenceName = "ARTICLE_COMB_RESTRICTION_SEQ", allocationSize = 1)
    @Column(name = "ARTICLE_COMB_RESTRICTION_ID")
    private Long id;

    /**
     * Optimistic-lock counter maintained by JPA on each update; there is no setter.
     */
    @Version
    @Column(name = "OBJECT_VERSION")
    private Integer version;

    /**
     * The two articles of the pair, both required columns. The pair check accepts them in either
     * order, but isSatisfiedBy(Booking) and apply only start from a row holding article1.
     */
    @ManyToOne(targetEntity = Article.class)
    @JoinColumn(name = "ARTICLE1_ID", nullable = false)
    private Article article1;

    @ManyToOne(targetEntity = Article.class)
    @JoinColumn(name = "ARTICLE2_ID", nullable = false)
    private Article article2;

    @Enumerated(EnumType.STRING)
    @Column(name = "RESTRICTION_TYPE", nullable = false)
    private RestrictionType restrictionType;

    /**
     * Only booking rows whose service equals this one are considered by either evaluation path.
     */
    @ManyToOne(targetEntity = Service.class)
    @JoinColumn(name = "SERVICE_ID", nullable = false)
    private Service service;

    /**
     * Row number of the row holding article1. isSatisfiedBy(Booking) resets it to null and then
     * sets it, and apply reads it to build its fault, so the check must run on this same object
     * before apply uses it.
     */
    @Transient
    private Integer bookingRowNumber = null;

    /**
     * Service index of that same row, set and read the same way as bookingRowNumber.
     */
    @Transient
    private Integer serviceIndexOfRelevantArticle = null;

    /**
     * Forward link to the next alternative rule. Null ends the chain, and a link back to this
     * object is treated as the end by apply, applyOld, resetAffectedRows, hashCode and equals.
     * Cascade ALL makes persisting or removing this rule do the same to the linked rule.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "NEXT_OR_RESTRICTION")
    private ArticleCombinationRestriction nextOrRestriction;

    /**
     * Back link to the rule that points here. isParent reads it, and neither or nor
     * removeOrRestriction clears it on a rule that is unlinked.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "PREV_OR_RESTRICTION")
    private ArticleCombinationRestriction prevOrRestriction;

    /**
     * True for the head of a chain, that is a rule nothing links to through prevOrRestriction.
     */
    public boolean isParent(){
        return prevOrRestriction == null;
    }

    protected ArticleCombinationRestriction() {
        // used by Hibernate
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * Creates a standalone rule with no alternative; id and version stay null until persisted.
     */
    public ArticleCombinationRestriction(Article article1, Article article2, RestrictionType restrictionType, Service service) {
        this.article1 = article1;
        this.article2 = article2;
        this.restrictionType = restrictionType;
        this.service = service;
    }

    /**
     * Creates this rule with orRestriction as its first alternative and points orRestriction's
     * back link here. orRestriction must not be null, because its back link is set even when debug
     * logging is off.
     */
    public ArticleCombinationRestriction(Article article1, Article article2, RestrictionType restrictionType, Service service, ArticleCombinationRestriction orRestriction) {
        this(article1,article2, restrictionType, service);
        if(log.isDebugEnabled()) {
            log.debug("\nOrs Restriction1:' Article1: " + article1.getSapId() + " Article2: " + article2.getSapId() + " Service: " + service.getSapId() + " restrictionType: + " + restrictionType + "'"
                    + "\n    Restriction2:' Article1: " + orRestriction.article1.getSapId() + " Article2: " + orRestriction.article2.getSapId() + " Service: " + orRestriction.service.getSapId() + " restrictionType: + " + orRestriction.restrictionType + "'");
        }
        nextOrRestriction =  orRestriction;
        orRestriction.prevOrRestriction = this;
    }

    /**
     * Links restrictionToOr as this rule's alternative, replacing any existing forward link, and
     * returns this rather than the argument. So a.or(b).or(c) leaves a pointing at c, with b no
     * longer reachable from a; the replaced rule keeps its back link.
     */
    public ArticleCombinationRestriction or(ArticleCombinationRestriction restrictionToOr) {
        if(log.isDebugEnabled()) {
            log.debug("\nOrs Restriction1:' Article1: " + article1.getSapId() + " Article2: " + article2.getSapId() + " Service: " + service.getSapId() + " restrictionType: + " + restrictionType + "'"
                    + "\n    Restriction2:' Article1: " + restrictionToOr.article1.getSapId() + " Article2: " + restrictionToOr.article2.getSapId() + " Service: " + restrictionToOr.service.getSapId() + " restrictionType: + " + restrictionToOr.restrictionType + "'");
        }
        nextOrRestriction =  restrictionToOr;
        restrictionToOr.prevOrRestriction = this;
        return this; //Returns this restriction, which now has restrictionToOr as its or-restriction.
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Article getArticle1() {
        return article1;
    }

    public void setArticle1(Article article1) {
        this.article1 = article1;
    }

    public Article getArticle2() {
        return article2;
    }

    public void setArticle2(Article article2) {
        this.article2 = article2;
    }

    public RestrictionType getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(RestrictionType restrictionType) {
        this.restrictionType = restrictionType;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public ArticleCombinationRestriction getOrRestriction() {
        return nextOrRestriction; 
    }
    
    /**
     * Clears only the forward link; the former alternative keeps its back link, so its isParent
     * stays false.
     */
    public void removeOrRestriction() {
        nextOrRestriction = null;
    }

    /**
     * Pair check for one article against the others on the same service. FORCED starts false and
     * becomes true if article and some other article form the pair in either order. NOTALLOWED
     * starts true and becomes false on such a pair, and any other type returns true. For FORCED A
     * with B: A against [C, B] gives true, A against [C] gives false, and an article that is
     * neither A nor B always gives false.
     */
    private boolean isSatisfiedBy(Article article, List<Article> otherArticles) {
    	boolean didWeFindAMatchYet = true;
    	if (restrictionType == RestrictionType.FORCED) {
    		didWeFindAMatchYet = false;
    		for (Article otherArticle : otherArticles) {
                if (article.equals(article1) && otherArticle.equals(article2)
                        || article.equals(article2) && otherArticle.equals(article1)) {
                    didWeFindAMatchYet = true;
                }
            }    		
    	} else if (restrictionType == RestrictionType.NOTALLOWED) {
        	didWeFindAMatchYet = true;
        	for (Article otherArticle : otherArticles) {
                if (article.equals(article1) && otherArticle.equals(article2)
                        || article.equals(article2) && otherArticle.equals(article1)) {
                    didWeFindAMatchYet = false;
                }
            }    		
    	}
    	return (didWeFindAMatchYet);
    }

    
    /**
     * Older variant of apply, creating one fault per affected booking row.
     * 
     * @param booking
     * @return
     */
    public AppliedRuleResult applyOld(Booking booking) {
        AppliedRuleResult result = new AppliedRuleResult();
        // Needed because isSatisfiedByOld only adds rows. Without the reset, rows from an earlier
        // booking would be reported again.
        resetAffectedRows();
        if (!isSatisfiedByOld(booking)) {
            // These faults are added before the alternative is checked, so they remain in the
            // result even if the alternative is satisfied.
            for (BookingRow row : getAffectedBookingRows()) {
                result.addFault(createFault(booking.getBookingNo(), row));
            }

            // Only the immediate alternative is consulted here, not the rest of the chain; a self
            // link is skipped.
            if (nextOrRestriction != null && nextOrRestriction != this) {
                boolean satisfiedByOrRestriction = nextOrRestriction.isSatisfiedByOld(booking);
                
                if (!satisfiedByOrRestriction) {
                    for (BookingRow row : nextOrRestriction.getAffectedBookingRows()) {
                        result.addFault(nextOrRestriction.createFault(booking.getBookingNo(), row));
                    }
                }
            }
        }
        return result;
    }

    
	/**
	 * Builds one composite fault from this restriction and all its or-restrictions
	 * when none of them is satisfied by the booking.
	 * The fault includes the row number and service index of the row holding article1,
	 * together with the relevant articles.
	 * 
	 * @param booking
	 * @return
	 */
	 @Override
	 public AppliedRuleResult apply(Booking booking) {
		 	AppliedRuleResult result = new AppliedRuleResult();
		 	// One fault per unsatisfied rule, in chain order; index 0 is always this rule.
		 	List<Fault> faultsWeWillUseToBuildOneBigFaultAtTheEnd = new ArrayList<Fault>();
	        //isSatisfiedBy finds the relevant article and populates variables which are used below.
	        if (!isSatisfiedBy(booking)) {
	        	//A fault.
	        	CompositeFault cf = new CompositeFault();
	            
	        	faultsWeWillUseToBuildOneBigFaultAtTheEnd.add(createFault());

	        	//Go through all the orRestrictions until one is satisfied. Then we should stop.
	        	ArticleCombinationRestriction tempOrRestriction = nextOrRestriction;
	        	// Set to true as soon as any alternative is satisfied. That ends the walk and
	        	// suppresses the merged fault entirely.
	        	boolean gotAHit = false;
	            while (tempOrRestriction != null && !gotAHit){
	            	if(tempOrRestriction != this){ //A chain that leads back to this restriction ends there.
	            		// Each alternative sets its own transient row fields, so this rule's
	            		// bookingRowNumber and serviceIndexOfRelevantArticle stay as found.
	            		gotAHit = tempOrRestriction.isSatisfiedBy(booking);
	            		if(!gotAHit){
	            			faultsWeWillUseToBuildOneBigFaultAtTheEnd.add(tempOrRestriction.createFault());
	            		}
	            		tempOrRestriction = tempOrRestriction.getOrRestriction();
	            	} else {
	            		break;
	            	}
	                
	            }
	            
	            //If no one got a hit, we found errors for all of them.
	            //Builds a fault based on them...
	            if (! gotAHit){
		            // Parameters are gathered as [service, article1, article2, article3, ...].
		            // Service and article1 come from this rule's fault, then every fault in list
		            // order contributes its article2.
		            List<Parameter> params = new ArrayList<Parameter>();
		            //TODO: Check for valid indexes, in order not to get index out of bounds exceptions.
		            params.add(faultsWeWillUseToBuildOneBigFaultAtTheEnd.get(0).getParameters("service").get(0));
		            params.add(faultsWeWillUseToBuildOneBigFaultAtTheEnd.get(0).getParameters("article1").get(0));
		            
		            // Numbering starts at 2 and the loop includes fault 0, so this rule's article2
		            // keeps the name article2 and each alternative's becomes article3, article4
		            // and so on. setName renames the Parameter object that the fault holds.
		            int i=2;
		        	//We let the 0:th be the one which we already have added, above.
		            for (Fault f:faultsWeWillUseToBuildOneBigFaultAtTheEnd){
		            	Parameter tmpParam = f.getParameters("article2").get(0);
		            	
		            	tmpParam.setName("article" + i++);
		            	params.add(tmpParam);
		            }
		            
					Fault theBigOne = null;
		            // For FORCED A with B plus alternative A with C, neither satisfied: params are
		            // [service, A, B, C] with size 4, so relevantArticles is "B;C" and the message
		            // ends "(in this case Article2 - 3)". With no alternative the size is 3 and it
		            // ends "(in this case Article2)".
		            if (restrictionType==RestrictionType.FORCED){
			            //FORCED
		            	
		            	//Relevant articles are all parameters named "articleX" where X > 1, separated by ";".
		            	String relevantArticles = "";
		            	for (int p=2; p < params.size(); p++){		            		
    	            		relevantArticles += params.get(p).getValue();
    	            		if(p < params.size()-1){
    	            			relevantArticles += ";";
    	            		}
		            	}
		            	List<Parameter> returnParams = new ArrayList<Parameter>();
		            	// These fields were set by this rule's isSatisfiedBy(Booking), which
		            	// returns false only after finding a row holding article1.
		            	returnParams.add(new Parameter("rowNo", bookingRowNumber.toString(), ParameterStatus.INFO));
		            	returnParams.add(new Parameter("serviceIndex", serviceIndexOfRelevantArticle.toString(), ParameterStatus.INFO));
		            	returnParams.add(new Parameter("relevantArticles", relevantArticles, ParameterStatus.INFO));
		            	
						theBigOne = new Fault(
								returnParams, FaultCode.ARTICLE_COMBINATION_MANDATORY
								, "Article1 must be combined with one of the others in this fault (in this case Article2" 
									+ ((params.size()==3)?")":" - " + (params.size()-1) + ")")
								);								

		            }else{//params[2] get value
		            	//NOTALLOWED	
		            	List<Parameter> returnParams = new ArrayList<Parameter>();
		            	// Every type other than FORCED lands here, and only this rule's own
		            	// article2 (params index 2) is reported, even when alternatives
		            	// contributed more articles.
		            	returnParams.add(new Parameter("rowNo", bookingRowNumber.toString(), ParameterStatus.INFO));
		            	returnParams.add(new Parameter("serviceIndex", serviceIndexOfRelevantArticle.toString(), ParameterStatus.INFO));
		            	returnParams.add(new Parameter("relevantArticles", params.get(2).getValue(), ParameterStatus.INFO));
		            	theBigOne = new Fault(
								returnParams, FaultCode.ARTICLE_COMBINATION_NOT_ALLOWED
								, "For service " + params.get(0).getValue() + ", article " + params.get(1).getValue() + " must NOT be combined with article " + params.get(2).getValue()
								);		            	
		            }
		            
		            // The composite wraps a single merged fault; result stays empty whenever this
		            // rule or any alternative is satisfied.
		            cf.add(theBigOne);
		            
		            result.addFaults(cf);
	            }	            
	        }
	        
	        return result;	        
	 }
    
    private void resetAffectedRows() {
        // Replaces the set rather than clearing it, then recurses along forward links, stopping at
        // null or a direct self link.
        this.affectedBookingRows = new TreeSet<BookingRow>();
        if (nextOrRestriction != null && nextOrRestriction != this){
            nextOrRestriction.resetAffectedRows();
        }
    }
    
    private boolean appliesTo(Service service) {
        // Relies on service being non-null, as its column requires.
        return this.service.equals(service);
    }

    
    
    private Fault createFault(String bookingNo, BookingRow row) {
        // Builds a per-row fault whose parameters start with restrictionType, article1 and
        // article2, followed by those from Parameter.createForServiceIndexAndRowNo. Inserting each
        // at index 0 in reverse order produces that order, and only restrictionType is marked
        // NOT_OK.
        List<Parameter> params = Parameter.createForServiceIndexAndRowNo(bookingNo, row.getServiceIndex(), row.getRowNo());
        Parameter param1 = new Parameter("restrictionType", restrictionType.toString(), ParameterStatus.NOT_OK);
        Parameter param2 = new Parameter("article1", article1.getSapId(), ParameterStatus.INFO);
        Parameter param3 = new Parameter("article2", article2.getSapId(), ParameterStatus.INFO);
        params.add(0, param3);
        params.add(0, param2);
        params.add(0, param1);


        // Any type other than FORCED gets the not-allowed code and wording.
        if (restrictionType.equals(RestrictionType.FORCED)){
            return new Fault(
                    params,
                    FaultCode.ARTICLE_COMBINATION_MANDATORY,
                    "Article " + article1.getSapId() + " must be combined with article " + article2.getSapId() +
                    ". That was violated by a row " + "with " + "serviceIndex: " + row.getServiceIndex() +
                    " and rowNo: " + row.getRowNo() + " in the booking with booking number: " + bookingNo);
        }
        else{
           return new Fault(
            		params,
            		FaultCode.ARTICLE_COMBINATION_NOT_ALLOWED,
            		"Article " + article1.getSapId() + " must NOT be combined with article " + article2.getSapId() +
            		". That was violated by a row " + "with " + "serviceIndex: " + row.getServiceIndex() +
            		" and rowNo: " + row.getRowNo() + " in the booking with booking number: " + bookingNo); 
        }
    }
	 
    /**
     * TODO: Should we allow for multiple faults?
     * 
     * @return
     */
    private Fault createFault() {
        // The four insertions at index 0 in reverse order leave the list as [restrictionType,
        // article1, article2, service]. apply later asks this fault for service, article1 and
        // article2 by those names.
        List<Parameter> params = new ArrayList<Parameter>();
        Parameter param1 = new Parameter("restrictionType", restrictionType.toString(), ParameterStatus.NOT_OK);
        Parameter param2 = new Parameter("article1", article1.getSapId(), ParameterStatus.INFO);
        Parameter param3 = new Parameter("article2", article2.getSapId(), ParameterStatus.INFO);
        Parameter param4 = new Parameter("service", service.getSapId(), ParameterStatus.INFO);
        params.add(0, param4);
        params.add(0, param3);
        params.add(0, param2);
        params.add(0, param1);


        if (restrictionType.equals(RestrictionType.FORCED)){
            return new Fault(
                    params,
                    FaultCode.ARTICLE_COMBINATION_MANDATORY,
                    "For service " + service.getSapId() + ", article " + article1.getSapId() + " must be combined with article " + article2.getSapId() +
                    ".");
        }
        else{
           return new Fault(
            		params,
            		FaultCode.ARTICLE_COMBINATION_NOT_ALLOWED,
            		"For service " + service.getSapId() + ", article " + article1.getSapId() + " must NOT be combined with article " + article2.getSapId() +
            		"."); 
        }
    }


	@Override
    public int hashCode() {
        // Mixes the four fields and, recursively, the hash of the rest of the chain, using 0 for a
        // missing or self link so it agrees with equals. id, version and the back link are left
        // out.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((article1 == null) ? 0 : article1.hashCode());
        result = prime * result + ((article2 == null) ? 0 : article2.hashCode());
        result = prime * result + ((service == null) ? 0 : service.hashCode());
        result = prime * result + ((restrictionType == null) ? 0 : restrictionType.hashCode());
        result = prime * result + ((nextOrRestriction != null && nextOrRestriction != this) ? nextOrRestriction.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Rules with the same articles, service, type and chain are equal whatever their id,
        // version or back link.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ArticleCombinationRestriction)) {
            return false;
        }
        ArticleCombinationRestriction other = (ArticleCombinationRestriction) obj;
        if (article1 == null) {
            if (other.getArticle1() != null) {
                return false;
            }
        } else if (!article1.equals(other.getArticle1())) {
            return false;
        }
        if (article2 == null) {
            if (other.getArticle2() != null) {
                return false;
            }
        } else if (!article2.equals(other.getArticle2())) {
            return false;
        }
        if (restrictionType == null) {
            if (other.getRestrictionType() != null) {
                return false;
            }
        } else if (!restrictionType.equals(other.getRestrictionType())) {
            return false;
        }
        if (service == null) {
            if (other.getService() != null) {
                return false;
            }
        } else if (!service.equals(other.getService())) {
            return false;
        }
        // A missing link and a link to itself count as the same; otherwise the comparison recurses
        // through the whole chain.
        if (nextOrRestriction == null || nextOrRestriction == this) {
            if (other.getOrRestriction() != null && other.getOrRestriction() != other) {
                return false;
            }
        } else if (!nextOrRestriction.equals(other.getOrRestriction())) {
            return false;
        }
        return true;
    }

    public Set<BookingRow> getAffectedBookingRows() {
        return this.affectedBookingRows;
    }

    /**
     * Checks every booking row whose service matches by pairing its article with the other
     * articles of its service-index group, and records each failing row. For FORCED A with B, a
     * row holding C in a group [A, B, C] fails because C is neither article of the pair, so it is
     * recorded too.
     */
    public boolean isSatisfiedByOld(Booking booking) {
        boolean satisfied = true;
        Map<Integer, BookingRowGroup> rowsGroupedOnService = booking.getBookingRowsGroupedOnServiceIndex();
        for (BookingRow row : booking.getBothTypesOfBookingRowsInFlatList()) {
            // The group is looked up by the row's service index, so only articles sharing that
            // index take part in the pair check.
            BookingRowGroup relevantRows = rowsGroupedOnService.get(row.getServiceIndex());
            List<Article> relevantArticles = extractRelevantArticles(relevantRows, row.getArticle());
            if (appliesTo(row.getService()) && !isSatisfiedBy(row.getArticle(), relevantArticles)) {
                satisfied = false;
                affectedBookingRows.add(row);
            }
        }
        return satisfied;
    }

    /**
     * Considers only rows whose service equals this rule's and returns true if none of them holds
     * article1. Otherwise each such row's article is checked against the articles of the other
     * matching rows. FORCED stops at the first satisfied row, so it holds if any row forms the
     * pair. NOTALLOWED stops at the first unsatisfied row, so it holds only if no row does.
     */
    public boolean isSatisfiedBy(Booking booking) {
		boolean satisfied = false;
		
		//Get all BookingRows in this booking with the same Service as we have here:
		Set<BookingRow> bookingRowsWithTheSameServiceAsThisRestriction = new HashSet<BookingRow>();
		
		for (BookingRow row : booking.getBothTypesOfBookingRowsInFlatList()){
			if(row.getService().equals(this.service)){
				bookingRowsWithTheSameServiceAsThisRestriction.add(row);
			}
		}
		
		//find out if article1 is one of the articles of those rows.
		boolean foundIt = false;
		// Cleared on each call, so values from an earlier booking never survive. When article1 is
		// absent they stay null, and the method returns true, so apply does not read them.
		bookingRowNumber = null;
		serviceIndexOfRelevantArticle = null;
		// The rows sit in a HashSet, so when several rows hold article1, the one that supplies the
		// row number and service index depends on its iteration order.
		for (BookingRow row : bookingRowsWithTheSameServiceAsThisRestriction){
			if (row.getArticle().equals(article1)){
				bookingRowNumber = row.getRowNo();
				serviceIndexOfRelevantArticle = row.getServiceIndex();
				foundIt = true;
				break;
			}
		}
		
		//If article1 is not included, the restriction is satisfied.
		if (!foundIt){
			return true;
		}
    	    	
		//TODO: use model (Article, ArticleCR, based on simple if-stmts) instead
		//of adhoc code in the application layer (or view)
		for (BookingRow row : bookingRowsWithTheSameServiceAsThisRestriction){
			
			//If the article can be combined with at least one other article, then the Service is satisfied/fulfilled w.r.t. this article-x.
			Article rowArticle = row.getArticle();
			
			//populate "otherArticles"
			List<Article> otherArticles = new ArrayList<Article>();
			for (BookingRow br : bookingRowsWithTheSameServiceAsThisRestriction){
				// Every row carrying the same article as the current row is left out, so two rows
				// of article A never pair with each other.
				if (!br.getArticle().equals(row.getArticle())){ //Filter out current article.
					otherArticles.add(br.getArticle());					
				}
			}
			
			// For FORCED A with B and rows [A, C], both rows give false and the result is false.
			// Adding a row B makes row A or row B true, which stops the loop with true.
			satisfied = isSatisfiedBy(rowArticle, otherArticles);
			if (satisfied && (restrictionType == RestrictionType.FORCED) ){
				break;
			}
			
			if (!satisfied && (restrictionType == RestrictionType.NOTALLOWED) ){
				break;
			}
		}
		return satisfied;
	}

	/**
     * Returns all the articles in the relevant rows that are not equal to "articleToExclude".
     *  
     * @param relevantRows
     * @param articleToExclude
     * @return relevantArticles
     */
    private List<Article> extractRelevantArticles(BookingRowGroup relevantRows, Article articleToExclude) {
        // relevantRows must be non-null because getArticles is called on it directly. Every copy
        // of articleToExclude is dropped, while duplicates of other articles are kept.
        List<Article> relevantArticles = new ArrayList<Article>();
        for (Article article : relevantRows.getArticles()) {
            if (!article.equals(articleToExclude)) {
                relevantArticles.add(article);
            }
        }
        return relevantArticles;
    }

    @Override
    public String toString() {
        // Leaves out version and both chain links, so printing a rule does not walk its chain.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.getClass().getSimpleName()).append(": [")
                    .append("id=").append(this.id)
                    .append("|")
                    .append("service=").append(this.service)
                    .append("|")
                    .append("article1=").append(this.article1)
                    .append("|")
                    .append("article2=").append(this.article2)
                    .append("|")
                    .append("restrictionType=").append(this.restrictionType)
                    .append("]");
        return stringBuffer.toString();
    }
	
	

}
