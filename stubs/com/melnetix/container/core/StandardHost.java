/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.core;

import com.melnetix.container.Host;
import com.melnetix.container.Pipeline;
import com.melnetix.container.Valve;
import org.apache.catalina.Container;

import java.util.Arrays;
import java.util.Set;

public class StandardHost extends org.apache.catalina.core.StandardHost implements Host {

    private final Pipeline pipelineView = new PipelineView(super.getPipeline());

    @Override
    public Pipeline getPipeline() {
        return pipelineView;
    }

    /**
     * The host's own pipeline, with getValves() listing only the valves of the container's own
     * valve type.
     */
    private static final class PipelineView implements Pipeline {

        private final org.apache.catalina.Pipeline pipeline;

        private PipelineView(org.apache.catalina.Pipeline pipeline) {
            this.pipeline = pipeline;
        }

        @Override
        public Valve[] getValves() {
            // Unlike Tomcat's pipeline, whose getValves lists every valve with the basic one last,
            // this leaves out any valve not of the container's Valve type, such as the host's
            // basic StandardHostValve.
            return Arrays.stream(pipeline.getValves()).filter(Valve.class::isInstance).toArray(Valve[]::new);
        }

        @Override
        public org.apache.catalina.Valve getBasic() {
            return pipeline.getBasic();
        }

        @Override
        public void setBasic(org.apache.catalina.Valve valve) {
            pipeline.setBasic(valve);
        }

        @Override
        public void addValve(org.apache.catalina.Valve valve) {
            pipeline.addValve(valve);
        }

        @Override
        public void removeValve(org.apache.catalina.Valve valve) {
            pipeline.removeValve(valve);
        }

        @Override
        public org.apache.catalina.Valve getFirst() {
            return pipeline.getFirst();
        }

        @Override
        public boolean isAsyncSupported() {
            return pipeline.isAsyncSupported();
        }

        @Override
        public void findNonAsyncValves(Set<String> result) {
            pipeline.findNonAsyncValves(result);
        }

        @Override
        public Container getContainer() {
            return pipeline.getContainer();
        }

        @Override
        public void setContainer(Container container) {
            pipeline.setContainer(container);
        }
    }
}
