/**
 * Puts this package's JAXB elements in one namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://model.bookshipment.brarafen.se", elementFormDefault = XmlNsForm.QUALIFIED)
package se.brarafen.bookshipment.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
