/*
 * Shows the user's saved favorites as a table and deletes one when its delete button fires.
 * composeContainer reads the list through FavoritesManager on every render and builds one row per
 * favorite, with a start link and a button whose action name carries the favorite id. handleEvent
 * parses that id back out and removes the entry, so the next render no longer shows it.
 */
package com.ixmevia.plugin.dev.widget.engine.favorites;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.util.List;

public class FavoritesWidget extends AbstractIxmeviaWidget
{

    public FavoritesWidget()
    {
        super.getSettings().setWidth(4);
        super.getSettings().setHeight(0);
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context)
    {
        return new DefaultWidgetState();
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event)
    {
        String action = event.getAction().getName();
        // Action names look like "delfavorite_<id>", and everything after the first underscore is
        // the id, so "delfavorite_ab_1" yields "ab_1". Any other action is ignored.
        if (action.startsWith("delfavorite_"))
        {

            // remove
            String id = action.substring(action.indexOf("_") + 1);
            FavoritesManager.removeFavorite(id, context.getUserSettings());
            return;
        }
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState state)
    {
        Container container = new Layout("favorites").fullHeight().fullWidth().asElement();

        // An unset key and an empty stored list both fall back to the same hint text, so neither
        // case shows an empty table.
        if (context.getUserSettings().getValue("IxmeviaFavorites") == null)
        {
            addNoFavoritesText(container);
            return container;
        }

        // Get the favorites
        List<Favorite> favorites = FavoritesManager.getFavorites(context.getUserSettings());
        if (favorites.size() == 0)
        {
            addNoFavoritesText(container);
            return container;
        }

        // There are eight columns, in the order of the cells array below. The untitled first and
        // last columns hold the start link and the delete button.
        TableHeader header = new TableHeader(new String[] {"", "Project", "Version", "Flow", "Language", "UI", "Theme", ""});
        Table table = new Table(header);
        table.addPresentationStyle(PresentationStyleEnum.TABLE_NEW.value());

        for (final Favorite favorite : favorites)
        {

            final Favorite data = favorite;
            final Button delButton = new Button("delfavorite_" + favorite.getId(), new MultilingualText("Delete"));

            // The start link points at the favorite's own URL, built from toUrl(null) and passed
            // through the context's URL builder.
            final Element link = new ButtonLink("Start", context.getUrlBuilder().createUrl(favorite.toUrl(null))).asElement();

            String versionString;
            // When the parsed major number is 0, only the patch part is shown. Any other version
            // is shown as it was stored.
            final Version version = Version.valueOf(data.getVersion());
            if (version.getMajor() == 0)
            {
                versionString = version.getPatch();
            }
            else
            {
                versionString = data.getVersion();
            }

            final Object[] cells = {link, data.getProjectName(), versionString, data.getFlow(), data.getLanguageCode(),
                                    data.getIxmeviaUI(), data.getTheme(), delButton};

            // The favorite id doubles as the row id and matches the id carried in the delete
            // action.
            TableRow row = new TableRow(favorite.getId(), cells);
            table.addRow(row);
        }

        container.addElement(table);
        return container;
    }

    private void addNoFavoritesText(Container container)
    {
        container.addElement(new PlainText("No favorites found, use the 'Save as favorite' button in the Start flow widget to save favorites.").asElement());
    }

    @Override
    public String getDisplayName()
    {
        return "Favorites";
    }

}
