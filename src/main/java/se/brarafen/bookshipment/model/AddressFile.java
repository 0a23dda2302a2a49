/*
 * Maps an address file row to the ADDRESS_FILE table and to XML by field access, holding a file
 * name and three counts (high, low, invalid). Its price categories load eagerly with the file and
 * follow it through every persist, merge and remove, but are left out of the XML. getTotal adds
 * only the high and low counts, and toString prints the counts and the file name.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Handles SsencAddressFile context
 */
@Entity(name = "ADDRESS_FILE")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class AddressFile implements Serializable {

    /**
     * Stays null until the entity is persisted; allocationSize 1 makes each insert take one value
     * from ADDRESS_FILE_SEQ.
     */
    @Id
    @GeneratedValue(generator = "AddressFileSeq", strategy=GenerationType.SEQUENCE)
    @SequenceGenerator(name="AddressFileSeq", sequenceName="ADDRESS_FILE_SEQ", allocationSize=1)
    @Column(name = "ADDRESS_FILE_ID")
    @XmlElement(required = true)
    private Long id;//NOSONAR las need this to be assigned reflectively

    // Use the hibernate @Version so that the Integer will be incremented automatically.
    @Version
    @Column(name = "OBJECT_VERSION")
    private Integer version;

    @XmlElement(required = true)
    @Column(name = "ADDRESS_FILE_QUANTITY_HIGH")
    private Integer addressFileQuantityHigh;

    @XmlElement(required = true)
    @Column(name = "ADDRESS_FILE_QUANTITY_LOW")
    private Integer addressFileQuantityLow;

    @XmlElement(required = true)
    @Column(name = "ADDRESS_FILE_QUANTITY_INVALID")
    private Integer addressFileQuantityInvalid;

    @XmlElement(required = true)
    @Column(name = "FILE_NAME")
    private String fileName;

    /**
     * The link column is owned by AddressFilePriceCat.addressFileId, so a category is tied to this
     * file only when that field points here; adding it to this set alone writes no foreign key.
     */
    @XmlTransient
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, mappedBy = "addressFileId")
    private Set<AddressFilePriceCat> AddressFilePriceCatCollection;

    /**
     * Lets JPA and JAXB create an empty instance before they fill the fields reflectively.
     */
    protected AddressFile() {
    }

    /**
     * Stores the given set as it is; each category in it still needs setAddressFileId(this) before
     * saving, or its ADDRESS_FILE_ID stays empty.
     */
    public AddressFile(String fileName, Integer addressFileQuantityHigh, Integer addressFileQuantityLow, Integer addressFileQuantityInvalid,
            Set<AddressFilePriceCat> AddressFilePriceCatCollection) {

        this.fileName = fileName;
        this.addressFileQuantityHigh = addressFileQuantityHigh;
        this.addressFileQuantityLow = addressFileQuantityLow;
        this.addressFileQuantityInvalid = addressFileQuantityInvalid;
        this.AddressFilePriceCatCollection = AddressFilePriceCatCollection;
    }

    public Long getId() {
        return id;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getAddressFileQuantityHigh() {
        return addressFileQuantityHigh;
    }

    public Integer getAddressFileQuantityLow() {
        return addressFileQuantityLow;
    }

    public Integer getAddressFileQuantityInvalid() {
        return addressFileQuantityInvalid;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Invalid rows are not counted: high 120 and low 30 give 150 whatever the invalid count is.
     * Both counts must be non-null, since unboxing a null Integer throws NullPointerException.
     */
    public Integer getTotal() {
        return addressFileQuantityHigh + addressFileQuantityLow;
    }

    public Set<AddressFilePriceCat> getAddressFilePriceCatCollection() {
        return AddressFilePriceCatCollection;
    }

    public void setAddressFilePriceCatCollection(Set<AddressFilePriceCat> AddressFilePriceCatCollection) {
        this.AddressFilePriceCatCollection = AddressFilePriceCatCollection;
    }

    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("AddressFile ")
            .append("addressFileQuantityHigh=").append(addressFileQuantityHigh).append(", ")
            .append("addressFileQuantityLow=").append(addressFileQuantityLow).append(", ")
            .append("addressFileQuantityInvalid=").append(addressFileQuantityInvalid).append(", ")
            .append("fileName=").append(fileName);

        return strBuf.toString();
    }
}
