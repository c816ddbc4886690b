/*
 * Runs counts and paged id queries against a JDBC data source, driven by aggregate criteria. count
 * and find each take a connection, have builder configure an OracleAggregateSQLBuilder, execute
 * the query it produces, and close the statement and the connection in finally blocks. Any
 * SQLException is rethrown wrapped in an AggregateRepositoryException. When the criteria carry a
 * search query, builder first asks getCompositeRoles, on that same connection, which composite ids
 * the user's roles fully cover.
 */
package com.ixmevia.plugin.aggregatedao.repository.oracle;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.plugin.aggregatedao.repository.AggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateFinder;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.order.AggregateOrder;
import com.ixmevia.web.functional.Functions;
import com.ixmevia.web.functional.ListUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class OracleAggregateFinder implements IAggregateFinder {
   private static final Logger LOG = LogFactory.getLogger( OracleAggregateFinder.class );
   private DataSource dataSource;

   public OracleAggregateFinder(DataSource dataSource) {
      this.dataSource = dataSource;
   }

   public long count(IAggregateCriteria criteria) {
      try {
         Connection con = null;
         try {
            // Each call takes a connection of its own and closes it before returning, so no
            // connection state outlives the call.
            con = dataSource.getConnection();
            ResultSet reader = builder( criteria, con ).buildCountQuery( con ).executeQuery();
            try {
               // An empty result yields a count of 0 instead of an exception.
               if ( !reader.next() ) {
                  return 0;
               }
               return reader.getLong( 1 );
            } finally {
               // Closing the statement reached through the result set also releases that result
               // set.
               reader.getStatement().close();
            }
         } finally {
            if ( con != null ) {
               con.close();
            }
         }
      } catch ( SQLException e ) {
         throw new AggregateRepositoryException( e.getMessage(), e );
      }
   }

   public List<Long> find(IAggregateCriteria criteria) {
      try {
         // The list is presized to the paging size, because a page holds at most that many ids.
         List<Long> result = new ArrayList<Long>( criteria.getPagingSize() );

         Connection con = null;
         try {
            int pagingSize = criteria.getPagingSize();
            // The page is cut short so that it never runs past the limit: a start of 90, a paging
            // size of 20 and a limit of 100 give a paging size of 10.
            if ( criteria.hasLimit() && ( criteria.getRecordStart() + pagingSize ) > criteria.getLimit() ) {
               pagingSize = criteria.getLimit() - criteria.getRecordStart();
            }

            // Only the first id of each returned row is collected, in the order the query returns
            // them.
            int firstRecord = criteria.getRecordStart();
            con = dataSource.getConnection();
            ResultSet reader = builder( criteria, con ).buildSelectQuery( con, firstRecord, pagingSize )
               .executeQuery();
            try {
               while ( reader.next() ) {
                  result.add( reader.getLong( 1 ) );
               }
            } finally {
               reader.getStatement().close();
            }
         } finally {
            if ( con != null ) {
               con.close();
            }
         }
         return result;
      } catch ( SQLException e ) {
         throw new AggregateRepositoryException( e.getMessage(), e );
      }
   }

   /**
    * The role lookup runs only when there is a search query, while filters and orders are always
    * added in the order the criteria list them.
    */
   private OracleAggregateSQLBuilder builder(IAggregateCriteria criteria, Connection con) throws SQLException {
      OracleAggregateSQLBuilder builder = new OracleAggregateSQLBuilder();
      if ( criteria.hasSearchQuery() ) {
         builder.setSearchQuery( criteria.getSearchQuery() );
         builder.setCompositeRoles( getCompositeRoles( criteria, con ) );
      }
      for ( IFilter filter : criteria.getFilters() ) {
         if ( LOG.isDebugEnabled() ) LOG.debug( "adding filter: " + filter );
         builder.addFilter( filter );
      }

      for ( AggregateOrder order : criteria.getOrder() ) {
         if ( LOG.isDebugEnabled() ) LOG.debug( "adding order: " + order );
         builder.addOrder( order );
      }
      return builder;
   }

   /**
    * Returns an empty list when the criteria have no user. Roles are lowercased before matching.
    * Grouping keeps only those composites for which the number of matching non-null role rows
    * equals compositeSize, since COUNT(roleName) skips nulls. For example, a composite of size 2
    * with roles admin and editor is returned for a user holding both, and not for a user holding
    * only admin.
    */
   private List<Long> getCompositeRoles(IAggregateCriteria criteria, Connection con) throws SQLException {
      IUserData user = criteria.getUser();
      List<String> userRoles = null;
      List<Long> compositeRoles = new ArrayList<Long>();

      if ( user != null ) {
         userRoles = ListUtil.map( user.getRoles(), Functions.TO_LOWERCASE );

         StringBuilder queryTemplate = new StringBuilder(
            "SELECT DISTINCT compositeId FROM aq_composite_roles WHERE " );
         // With no roles the IN clause is left out, so only rows whose role name is null can
         // match.
         if ( userRoles.size() > 0 ) {
            queryTemplate.append( "roleName IN (" );
            for ( int i = 0; i < userRoles.size(); i++ ) {
               if ( i > 0 ) {
                  queryTemplate.append( "," );
               }
               queryTemplate.append( "?" );
            }
            queryTemplate.append( ") OR " );
         }
         queryTemplate.append(
            "roleName IS NUll GROUP BY compositeId, compositeSize HAVING COUNT(roleName) = compositeSize" );
         if ( LOG.isDebugEnabled() ) LOG.debug( queryTemplate );

         PreparedStatement query = null;
         try {
            query = con.prepareStatement( queryTemplate.toString() );

            // JDBC parameters are 1-based and are bound in the same order as the placeholders
            // built above.
            int i = 1;
            for ( String role : userRoles ) {
               if ( LOG.isDebugEnabled() ) LOG.debug( String.format( "Setting parameter %d to '%s'", i, role ) );
               query.setString( i, role );
               i++;
            }
            ResultSet result = query.executeQuery();
            while ( result.next() ) {
               compositeRoles.add( result.getLong( "compositeId" ) );
            }
         } finally {
            // Closing the prepared statement also closes the result set read from it.
            if ( query != null ) {
               query.close();
            }
         }
      }
      return compositeRoles;
   }
}
