/*
 * Round-trips a clerk's profile through the aggregate serializer with the SAX codec. Serializing
 * writes the source profile into a new CustomerFile aggregate, and deserializing rebuilds it in
 * another session's empty profile. The test checks a single value, a list that contains an empty
 * entry, and the order of the related Address instances.
 */
package com.ixmevia.plugin.aggregatedao.serialization;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.TYPE;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.customer;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.session;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.value;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.portal.impl.PortalSession;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.serialization.xml.SAXAggregateCodec;

public class AggregateSerializerTest {

	@Test
	public void writesAProfileToXmlAndReadsItBack() {
		PortalSession source = customer("Round Trip", "Main Street 1", "Side Street 2");
		IEntityInstance customer = source.getProfile().getSingletonInstance("Customer", true);
		customer.setValue("Tags", new ListValue(DataType.STRING, new IPrimitiveValue[] { new StringValue("gold"), new StringValue(""),
				new StringValue("silver") }));
		customer.setValue("Contacts", new ListValue(DataType.ENTITY)); // a known relation without targets
		IMetaModel model = source.getProfile().getMetaModel();
		Aggregate aggregate = new Aggregate(TYPE);
		new AggregateSerializer(model, new SAXAggregateCodec()).serialize(source.getProfile(), aggregate, model.getAggregateDefinition(TYPE),
				new IEntityInstance[0]);

		// This session has no roles; only its profile is used, as the target of deserialize.
		PortalSession target = session();
		new AggregateSerializer(model, new SAXAggregateCodec()).deserialize(aggregate, target.getProfile());
		assertEquals("Round Trip", value(target, "Customer.Name").stringValue());
		// the stand-in's converter reads the empty text of the middle value as unknown, which a list does not keep
		assertEquals("[gold, silver]", value(target, "Customer.Tags").toString());
		// Addresses come back in the order they were added, so index 0 holds the first street and
		// index 1 the second.
		IEntityInstance[] addresses = target.getProfile().getSingletonInstance("Customer", false).getInstanceValues("Addresses");
		assertEquals("Main Street 1", addresses[0].getValue("Street").stringValue());
		assertEquals("Side Street 2", addresses[1].getValue("Street").stringValue());
	}
}
