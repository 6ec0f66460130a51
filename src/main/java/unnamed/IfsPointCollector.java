package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

    public class IfsPointCollector extends IfsRenderer {
        /**
         * Projects every IFS point to screen once, at attach time; later view changes are not
         * picked up.
         */
        public Action attach(PGElement ele, CinderellaPort cp) {
            super.attach(ele, cp);
            this.ifs = (PGIFS)ele;
            this.pointCount = ((PGIFS)super.element).count;

            // Points are appended to the inherited polygon, so attaching twice adds them twice.
            for(int i = 0; i < this.pointCount; ++i) {
                super.port.toScreenPoint(this.ifs.points[i], super.scratchPoint);
                super.polygon.addPoint(super.scratchPoint.x, super.scratchPoint.y);
            }

            return this;
        }
    }
