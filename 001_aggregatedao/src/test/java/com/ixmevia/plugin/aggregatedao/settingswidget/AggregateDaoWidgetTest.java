/*
 * Checks the settings widget for the aggregate store's connection. The widget's state is handed a
 * properties set, and the composed field offers the SQL connections named there. An event on that
 * field writes the choice back under aggregate.dao.jdbc.connection. AggregateConfig then turns the
 * stored name into a data source, so the test follows a choice from the settings page down to the
 * JDBC URL.
 */
package com.ixmevia.plugin.aggregatedao.settingswidget;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.context;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.find;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.plugin.aggregatedao.config.AggregateConfig;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.web.config.connection.ConfigurableConnectionManager;

public class AggregateDaoWidgetTest {

	@Test
	public void offersTheSqlConnectionsAndPointsTheAggregateStoreAtTheChosenOne() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("connection.docs.sql.url", "jdbc:h2:mem:docs");
		properties.setProperty("connection.store.sql.url", "jdbc:h2:mem:store");
		// An email connection is defined as well, so the choices below show that only the sql
		// connections are offered.
		properties.setProperty("connection.mail.email.host", "localhost");
		properties.setProperty("aggregate.dao.jdbc.connection", "docs");
		AggregateDaoWidget widget = context().getBean(AggregateDaoWidget.class);
		SettingsWidgetState state = (SettingsWidgetState) widget.initializeState(null);
		state.setProperties(properties);

		// The domain of the aggregateDaoconnectionName field lists the connection names the widget
		// offers.
		Field field = (Field) find(widget.composeContainer(null, state), "aggregateDaoconnectionName");
		List<String> choices = new ArrayList<String>();
		for (IPrimitiveValue choice : field.getDomain()) {
			choices.add(choice.stringValue());
		}
		assertEquals("[docs, store]", choices.toString());
		// The field starts on the connection the properties already name.
		assertEquals("docs", field.getValue().stringValue());

		// The event reports the field as both the updated field and the action, and gives "store"
		// as the value for whichever field is asked.
		widget.handleEvent(null, state, new IWidgetEvent() {
			public IField[] getUpdatedFields() {
				return new IField[] { field };
			}

			public Object getValue(IField updated) {
				return "store";
			}

			public IElement getAction() {
				return field;
			}

			public Object getParameter(String name) {
				return null;
			}

			public void setParameter(String name, Object value) {
			}
		});
		assertEquals("store", properties.getProperty("aggregate.dao.jdbc.connection"));
		// the data source the aggregate store takes when the context starts again
		assertEquals("jdbc:h2:mem:store", ((DriverManagerDataSource) new AggregateConfig().createDataSource(new ConfigurableConnectionManager(properties),
				properties.getProperty("aggregate.dao.jdbc.connection"))).getUrl());
	}
}
