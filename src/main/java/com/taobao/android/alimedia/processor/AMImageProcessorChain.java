/*
 * Feeds a frame through an ordered list of image processors, and each processor's output becomes
 * the next one's input. head starts a Builder and next appends processors, skipping null ones.
 * build copies the list, so a built chain does not change when the same Builder is used again.
 * process wraps the current data in a one-element list for each processor. release passes on to
 * every processor in order.
 */
package com.taobao.android.alimedia.processor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs a frame through processors one after another: each one's output is the next one's input. */
public class AMImageProcessorChain<T, U> {
    private final List<AMImageProcessor<?, ?>> mProcessors;

    private AMImageProcessorChain(List<AMImageProcessor<?, ?>> processors) {
        this.mProcessors = processors;
    }

    public static Builder head(AMImageProcessor<?, ?> first) {
        return new Builder().next(first);
    }

    public AMProcessImageData process(AMProcessorChainContext context, AMProcessImageData input) {
        AMProcessImageData data = input;
        for (AMImageProcessor<?, ?> processor : mProcessors) {
            AMProcessImageData output = processor.process(context, Collections.singletonList(data));
            // A null output keeps the data from the step before. For example, with processors A, B
            // and C, where B returns null, C receives A's output.
            if (output != null) {
                data = output;
            }
        }
        return data;
    }

    public void release() {
        for (AMImageProcessor<?, ?> processor : mProcessors) {
            processor.release();
        }
    }

    public static class Builder {
        private final List<AMImageProcessor<?, ?>> mProcessors = new ArrayList<>();

        public Builder next(AMImageProcessor<?, ?> processor) {
            if (processor != null) {
                mProcessors.add(processor);
            }
            return this;
        }

        public <T, U> AMImageProcessorChain<T, U> build() {
            return new AMImageProcessorChain<>(new ArrayList<>(mProcessors));
        }
    }
}
