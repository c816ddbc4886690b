/*
 * Hands out contiguous, non-overlapping ranges of ids for each entity name from a stored counter
 * row. allocate checks its arguments, then in a separate Hibernate session reads that row with an
 * update lock, creating it if absent. It moves the row's next id forward by the requested size,
 * flushes, and returns the range that starts at the old value. The synchronized method serialises
 * callers on this instance, and the row lock keeps callers in other processes from taking the same
 * range.
 */
package com.ixmevia.plugin.aggregatedao.repository.hibernate;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.aggregatedao.model.SequenceBlockModel;
import com.ixmevia.plugin.aggregatedao.repository.ISequenceBlock;
import com.ixmevia.plugin.aggregatedao.repository.ISequenceBlockRepository;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class SequenceBlockRepository implements ISequenceBlockRepository {

   private static final Logger LOG = LogFactory.getLogger( SequenceBlockRepository.class );

   private HibernateTemplate hibernate;

   @Autowired
   public SequenceBlockRepository(@Qualifier("aggregateDaoSessionFactory") SessionFactory sessionFactory) {
      // Every allocation runs through this template, which is bound to the session factory
      // qualified as aggregateDaoSessionFactory.
      hibernate = new HibernateTemplate( sessionFactory );
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ixmevia.plugin.aggregatedao.repository.ISequenceBlockRepository#allocate(java.lang.String, int)
    */
   @Override
   @Transactional(isolation = Isolation.READ_COMMITTED)
   public synchronized ISequenceBlock allocate( final String entityName, final int size ) {
      // Param check
      if ( StringUtil.isEmpty( entityName ) ) {
         throw new IllegalArgumentException( "Entity name must not be null or empty" );
      }
      // Zero is rejected as well as negative sizes, so every returned range advances the counter.
      if ( size <= 0 ) {
         throw new IllegalArgumentException( "Can't allocate a sequence block of size " + size
            + "; size must be positive" );
      }

      if ( LOG.isDebugEnabled() ) LOG.debug( debug( "allocating " + size + " primary keys for entity " + entityName ) );

      // executeWithNewSession opens a session of its own rather than using one bound to the
      // caller's current transaction.
      return hibernate.executeWithNewSession( new HibernateCallback<ISequenceBlock>() {
         public ISequenceBlock doInHibernate( Session session ) throws HibernateException, SQLException {
            // LockMode.UPGRADE takes a pessimistic row lock, so a concurrent allocator for the
            // same entity waits until this session releases it.
            SequenceBlockModel block = (SequenceBlockModel) session.get( SequenceBlockModel.class, entityName,
               LockMode.UPGRADE );
            if ( block == null ) {
               // When no row exists yet, the first range starts at whatever next id a fresh
               // SequenceBlockModel holds.
               block = new SequenceBlockModel();
               block.setEntityName( entityName );
               if ( LOG.isDebugEnabled() ) LOG.debug( debug( "new sequence block created: " + block ) );
            }
            else {
               if ( LOG.isDebugEnabled() ) LOG.debug( debug( "sequence block read: " + block ) );
            }

            long nextId = block.getNextId();
            // For example, a stored next id of 100 and a size of 10 writes back 110 and returns
            // the block (100, 110), so the next caller starts at 110.
            block.setNextId( nextId + size );
            session.saveOrUpdate( block );
            // Flushing writes the advanced counter to the database before the block is handed out.
            session.flush();

            if ( LOG.isDebugEnabled() ) LOG.debug( debug( "sequence block flushed: " + block ) );

            return new SequenceBlock( nextId, nextId + size );
         }
      } );
   }

   private static String debug(String msg){
      // The thread name lets interleaved debug lines be matched to the caller that wrote them.
      return String.format("[thread=%s] %s", Thread.currentThread().getName(), msg);
   }

}
