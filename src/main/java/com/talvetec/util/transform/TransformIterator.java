/*
 * Passes hasNext and remove straight to the source iterator and runs the converter once per next
 * call, keeping no state of its own.
 */
package com.talvetec.util.transform;

import com.talvetec.util.Converter;

import java.util.Iterator;

/**
 * Exposes another iterator through a Converter. Each element is transformed when it is read.
 */
public class TransformIterator<SourceType, TargetType> implements Iterator<TargetType>
{
   private Iterator<SourceType> iterator;
   private Converter<SourceType, TargetType> transformer;

   public TransformIterator(Iterator<SourceType> iterator, Converter<SourceType, TargetType> transformer)
   {
      this.iterator = iterator;
      this.transformer = transformer;
   }

   @Override
   public boolean hasNext()
   {
      return iterator.hasNext();
   }

   @Override
   public TargetType next()
   {
      // If the converter throws, the source has already advanced past that element.
      return transformer.transform(iterator.next());
   }

   @Override
   public void remove()
   {
      // Removes the source element last read by next.
      iterator.remove();
   }
}
