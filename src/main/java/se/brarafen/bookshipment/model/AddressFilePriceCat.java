/*
 * Maps one price category of an address file to ADDRESS_FILE_PRICE_CAT. It owns the
 * ADDRESS_FILE_ID link to its AddressFile and is the parent of ZipCodeQuantity rows, which own
 * their link back through addressFilePriceCatId. Saving or removing a category cascades to its zip
 * code quantities.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "ADDRESS_FILE_PRICE_CAT")
public class AddressFilePriceCat implements Serializable {

    @Id
    @GeneratedValue(generator = "addressFilePriceCatSeq", strategy=GenerationType.SEQUENCE)
    @SequenceGenerator(name="addressFilePriceCatSeq", sequenceName="ADDRESS_FILE_PRICE_CAT_SEQ", allocationSize=1)
    @Column(name = "ADDRESS_FILE_PRICE_CAT_ID")
    private long addressFilePriceCatId;
    
    @Column(name = "PRICE_CATEGORY")
    private String priceCategory;
    
    @ManyToOne
    @JoinColumn(name = "ADDRESS_FILE_ID")
    private AddressFile addressFileId;
    
    /**
     * Uses the JPA default lazy fetch for one-to-many, unlike the eager set in AddressFile; each
     * ZipCodeQuantity must have addressFilePriceCatId set to this category for the link to be
     * stored.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "addressFilePriceCatId")
    private Set<ZipCodeQuantity> zipCodeQuantityCollection;

    public AddressFilePriceCat() {
    }

    /**
     * Leaves addressFileId unset; setAddressFileId must be called before persisting to attach the
     * category to a file.
     */
    public AddressFilePriceCat(String priceCategory, Set<ZipCodeQuantity> zipCodeQuantityCollection) {
        this.priceCategory = priceCategory;
        this.zipCodeQuantityCollection = zipCodeQuantityCollection;
    }

    public long getAddressFilePriceCatId() {
        return addressFilePriceCatId;
    }

    public void setAddressFilePriceCatId(long addressFilePriceCatId) {
        this.addressFilePriceCatId = addressFilePriceCatId;
    }

    public String getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory(String priceCategory) {
        this.priceCategory = priceCategory;
    }

    public AddressFile getAddressFileId() {
        return addressFileId;
    }

    public void setAddressFileId(AddressFile addressFileId) {
        this.addressFileId = addressFileId;
    }

    public Set<ZipCodeQuantity> getZipCodeQuantityCollection() {
        return zipCodeQuantityCollection;
    }

    public void setZipCodeQuantityCollection(Set<ZipCodeQuantity> zipCodeQuantityCollection) {
        this.zipCodeQuantityCollection = zipCodeQuantityCollection;
    }
}
