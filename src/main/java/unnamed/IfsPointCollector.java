/*
 * After the usual init, converts each of the element's mapCount maps to pixels and appends them in
 * order to the inherited polygon, reusing one scratch point.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

    public class IfsPointCollector extends IfsRenderer {
        public Action init(PGElement ele, CinderellaPort cp) {
            super.init(ele, cp);
            this.ifs = (PGIFS)ele;
            this.pointCount = ((PGIFS)super.element).mapCount;

            for(int i = 0; i < this.pointCount; ++i) {
                super.port.worldToPixel(this.ifs.maps[i], super.scratchPoint);
                super.polygon.addPoint(super.scratchPoint.x, super.scratchPoint.y);
            }

            return this;
        }
    }
