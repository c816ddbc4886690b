/*
 * Static helpers that read, append to, delete from and look up favorites in the widget user
 * settings. The favorites widget calls them from its event and compose methods.
 */
package com.ixmevia.plugin.dev.widget.engine.favorites;

import com.ixmevia.plugin.dev.widget.IWidgetUserSettings;
import com.ixmevia.plugin.dev.widget.WidgetUserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All favorites live as one list under the user-settings key "IxmeviaFavorites". Each change writes
 * a new list back under that key.
 */
public class FavoritesManager
{
	
	/**
	 * Returns an immutable empty list when the key is unset, and otherwise the stored object cast
	 * to a list without a check.
	 */
	@SuppressWarnings("unchecked")
	public static List<Favorite> getFavorites(final IWidgetUserSettings dao)
	{
		final Object favorites = dao.getValue("IxmeviaFavorites");
		if (favorites == null)
		{
			return Collections.emptyList();
		}
		return (List<Favorite>) favorites;
	}
	
	public static void addFavorite(final Favorite favorite, final IWidgetUserSettings dao)
	{
		// Copying first lets this work even when getFavorites returned the immutable empty list.
		final List<Favorite> favorites = new ArrayList<Favorite>(getFavorites(dao));
		favorites.add(favorite);
		dao.setValue("IxmeviaFavorites", favorites);
	}
	
	/**
	 * Only the first favorite with a matching id is deleted, and the list is written back only
	 * then. Breaking right after the remove stops the loop from touching the changed list again,
	 * and an unknown id leaves the settings as they were.
	 */
	public static void removeFavorite(final String id, final IWidgetUserSettings dao)
	{
		final List<Favorite> favorites = new ArrayList<Favorite>(getFavorites(dao));
		for (final Favorite favorite : favorites)
		{
			if (favorite.getId().equals(id))
			{
				favorites.remove(favorite);
				dao.setValue("IxmeviaFavorites", favorites);
				break;
			}
		}
	}
	
	public static Favorite getFavorite(final String id, final WidgetUserSettings dao)
	{
		final List<Favorite> favorites = new ArrayList<Favorite>(getFavorites(dao));
		for (final Favorite favorite : favorites)
		{
			if (favorite.getId().equals(id))
			{
				return favorite;
			}
		}
		return null;
	}
	
}
