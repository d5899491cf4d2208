// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class OPPPanoramaPTZControlBean implements java.io.Serializable {
    public Parameter parameter = new Parameter();
    public String command;

    public void setCommand(String command) {
        this.command = command;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public static class Parameter implements java.io.Serializable {
        public Point point = new Point();

        public Point getPoint() {
            return point;
        }

        public static class Point implements java.io.Serializable {
            public int top;
            public int left;

            public void setLeft(int left) {
                this.left = left;
            }

            public void setTop(int top) {
                this.top = top;
            }
        }
    }
}
