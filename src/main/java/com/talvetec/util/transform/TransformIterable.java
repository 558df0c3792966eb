/*
 * Presents an iterable as converted elements, handing the source's iterator and the converter to a
 * TransformIterator.
 */
package com.talvetec.util.transform;

import com.talvetec.util.Converter;

import java.util.Iterator;

public class TransformIterable<SourceType, TargetType> implements Iterable<TargetType>
{
   private Iterable<SourceType> iterable;
   private Converter<SourceType, TargetType> transformer;
   
   /**
    * Factory that infers both type parameters from its arguments.
    */
   public static <SourceType, TargetType> TransformIterable<SourceType, TargetType> newInstance(Iterable<SourceType> iterable, Converter<SourceType, TargetType> transformer)
   {
      return new TransformIterable<SourceType, TargetType>(iterable, transformer);
   }
   
   public TransformIterable(Iterable<SourceType> iterable, Converter<SourceType, TargetType> transformer)
   {
      this.iterable = iterable;
      this.transformer = transformer;
   }

   @Override
   public Iterator<TargetType> iterator()
   {
      // Each call takes a new source iterator, so the view can be walked again when the source
      // allows.
      return new TransformIterator<SourceType, TargetType>(iterable.iterator(), transformer);
   }
}
